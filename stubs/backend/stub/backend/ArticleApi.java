/*
 * Stand-in for the backend's article and ad-embedding side. It holds the articles
 * (articles.json) and the users' embedded-ad items (ad_embeddings.json) in memory and answers from
 * them: the article list (GET Api/V1.0/Article, paged back from the ts cursor, newest first, one
 * type), the published items (Api/V1.0/ADEmbedding/Get), the ad editor page with the "Android"
 * bridge (ADEmbedding/Preview; a POST from its form publishes an item, which the lists, the
 * statistics page and the editor's share button then show), the statistics page
 * (ADEmbedding/Statistics), each article's page (/Article/{Id}), each item's share page
 * (/Article/Share?id=) and the covers, small solid PNGs drawn here (/Article/Cover?id=).
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import stub.backend.Backend.Request;
import stub.backend.Backend.Response;

public class ArticleApi {
	private final Backend backend;
	/** Articles: Id, Type (1..5), Title, ReadNum, LikeNum, PublishDate. */
	public final List<JSONObject> articles = new ArrayList<JSONObject>();
	/** Published ad items: Id, UserId, ArticleId, Type ("a"/"b"), AdLink, TopImg, ReadNum, LikeNum, Date. */
	public final List<JSONObject> embeds = new ArrayList<JSONObject>();

	public ArticleApi(Backend backend) {
		this.backend = backend;
		JSONArray a = Backend.seedArray("articles");
		for (int i = 0; i < a.length(); i++) {
			articles.add(a.optJSONObject(i));
		}
		JSONArray e = Backend.seedArray("ad_embeddings");
		for (int i = 0; i < e.length(); i++) {
			embeds.add(e.optJSONObject(i));
		}
		// POST on the same path is the feedback (AccountApi)
		backend.route("GET", "/Api/V1.0/Article", this::list);
		backend.route("GET", "/Api/V1.0/ADEmbedding/Get", this::published);
		backend.route("*", "/ADEmbedding/Preview", this::preview);
		backend.route("GET", "/ADEmbedding/Statistics", this::statistics);
		backend.route("GET", "/Article/Share", this::sharePage);
		backend.route("GET", "/Article/Cover", r -> cover(r.intParam("id", 0)));
		for (JSONObject article : articles) {
			backend.route("GET", "/Article/" + article.optInt("Id"), r -> articlePage(article));
		}
	}

	private Response list(Request r) throws Exception {
		long ts = Backend.cursor(r.param("ts"));
		if (ts < 0) {
			return Response.fail(1, "ts 参数错误");
		}
		int type = r.intParam("industryId", 0);
		JSONArray items = new JSONArray();
		for (JSONObject a : newestFirst(articles, "PublishDate")) {
			if (items.length() < r.intParam("count", 10) && Backend.seconds(a.getString("PublishDate")) < ts
					&& (type == 0 || a.getInt("Type") == type)) {
				items.put(new JSONObject(a.toString()).put("Cover", coverUrl(a.getInt("Id")))
						.put("Url", backend.url() + "/Article/" + a.getInt("Id")));
			}
		}
		return Response.ok(new JSONObject().put("Count", items.length()).put("Items", items));
	}

	/** userId 0 gives every user's items. */
	private Response published(Request r) throws Exception {
		long ts = Backend.cursor(r.param("ts"));
		if (ts < 0) {
			return Response.fail(1, "ts 参数错误");
		}
		int userId = r.intParam("userId", 0);
		JSONArray items = new JSONArray();
		int total = 0;
		for (JSONObject e : newestFirst(embeds, "Date")) {
			if (userId != 0 && e.getInt("UserId") != userId) {
				continue;
			}
			total++;
			if (items.length() < r.intParam("count", 10) && Backend.seconds(e.getString("Date")) < ts) {
				items.put(item(e));
			}
		}
		return Response.ok(new JSONObject().put("Count", items.length()).put("OtherData", new JSONObject().put("Total", total))
				.put("Items", items));
	}

	/** An item's title and cover are its article's, or for type "b" its video's. */
	private JSONObject item(JSONObject e) throws Exception {
		int id = e.getInt("ArticleId");
		boolean video = "b".equals(e.optString("Type"));
		JSONObject a = video ? backend.video.video(id) : article(id);
		return new JSONObject().put("Id", e.getInt("Id")).put("UserId", e.getInt("UserId"))
				.put("Title", a == null ? (video ? "视频 " : "文章 ") + id : a.getString("Title"))
				.put("Cover", video ? backend.url() + "/Upload/Video/" + id + ".png" : coverUrl(id)).put("Date", e.getString("Date"))
				.put("ShareLink", backend.url() + "/Article/Share?id=" + e.getInt("Id"))
				.put("ReadNum", e.getInt("ReadNum")).put("LikeNum", e.getInt("LikeNum"));
	}

	/**
	 * The ad editor for one article (type a) or video (type b) of one user; only an article's
	 * page has the body picture, which ArticleADSActivity alone takes. Its buttons call the
	 * app's "Android" bridge; the app answers with showImageCallback / getEditImg. Its form posts
	 * back here and publishes (or updates) the user's item; share hands the item to the app, or ""
	 * while nothing is published.
	 */
	private Response preview(Request r) throws Exception {
		int userId = r.intParam("userid", 0);
		int articleId = r.intParam("articleid", -1);
		String type = r.param("type") == null ? "a" : r.param("type");
		JSONObject mine = null;
		for (JSONObject e : embeds) {
			if (e.getInt("UserId") == userId && e.getInt("ArticleId") == articleId && type.equals(e.optString("Type"))) {
				mine = e;
			}
		}
		if ("POST".equals(r.method) && userId > 0) {
			if (mine == null) {
				int id = 0;
				for (JSONObject e : embeds) {
					id = Math.max(id, e.getInt("Id"));
				}
				mine = new JSONObject().put("Id", id + 1).put("UserId", userId).put("ArticleId", articleId).put("Type", type)
						.put("ReadNum", 0).put("LikeNum", 0);
				embeds.add(mine);
			}
			mine.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			mine.put("AdLink", r.param("adlink") == null ? "" : r.param("adlink"));
			if (r.param("topimg") != null && r.param("topimg").length() > 0) {
				mine.put("TopImg", r.param("topimg"));
			}
		}
		JSONObject a = "a".equals(type) ? article(articleId) : backend.video.video(articleId);
		String title = a != null ? a.getString("Title") : "";
		String share = "";
		if (mine != null) {
			share = new JSONObject().put("bodyid", String.valueOf(mine.getInt("Id"))).put("title", title)
					.put("cover", "a".equals(type) ? "/Article/Cover?id=" + articleId : "/Upload/Video/" + articleId + ".png")
					.put("link", backend.url() + "/Article/Share?id=" + mine.getInt("Id")).toString();
		}
		String img = mine == null ? "" : mine.optString("TopImg");
		return Response.html("<html><head><meta charset='utf-8'><title>广告植入</title><script>"
				+ "function showImageCallback(b64,type){var i=document.getElementById(type?'img_'+type:'img_top');"
				+ "if(i){i.src='data:image/jpeg;base64,'+b64;}if(!type||type=='top'){document.getElementById('topimg').value=b64;}}"
				+ "function getEditImg(b64){document.getElementById('img_center').src='data:image/jpeg;base64,'+b64;}"
				+ "function showAlert(m){alert(m);}"
				+ "</script></head><body>"
				+ "<a href='javascript:Android.turnToBack()'>返回</a>"
				+ "<img id='img_top' onclick='Android.uploadTopImg()' src='" + (img.length() > 0 ? "data:image/jpeg;base64," + img : "") + "' alt='顶栏广告'/>"
				+ "<h1>" + esc(title) + "</h1>"
				+ ("a".equals(type) ? "<img id='img_center' onclick='Android.uploadEditImg()' alt='正文图片'/>" : "")
				+ "<img id='img_leaderboard' onclick='Android.uploadImg(\"leaderboard\")' alt='底栏广告'/>"
				+ "<img id='img_AAA' onclick='Android.firstClick()' alt='二维码'/>"
				+ "<form method='post' action='/ADEmbedding/Preview?userid=" + userId + "&articleid=" + articleId + "&type=" + esc(type) + "'>"
				+ "<input type='hidden' id='topimg' name='topimg'/>"
				+ "<input name='adlink' placeholder='链接或电话' value='" + esc(mine == null ? "" : mine.optString("AdLink")) + "'/>"
				+ "<button type='submit'>发布</button></form>"
				+ "<button onclick='Android.shareArticle(" + JSONObject.quote(share).replace("'", "&#39;") + ")'>分享</button>"
				+ "</body></html>");
	}

	private Response statistics(Request r) throws Exception {
		int userId = r.intParam("userId", 0);
		StringBuilder rows = new StringBuilder();
		int reads = 0;
		int likes = 0;
		for (JSONObject e : newestFirst(embeds, "Date")) {
			if (e.getInt("UserId") == userId) {
				JSONObject item = item(e);
				reads += item.getInt("ReadNum");
				likes += item.getInt("LikeNum");
				rows.append("<tr><td>").append(esc(item.getString("Title"))).append("</td><td>").append(item.getInt("ReadNum"))
						.append("</td><td>").append(item.getInt("LikeNum")).append("</td></tr>");
			}
		}
		return Response.html("<html><head><meta charset='utf-8'><title>广告植入效果监控</title></head><body>"
				+ "<a href='javascript:Android.turnToBack()'>返回</a>"
				+ "<p>统计时间：" + esc(String.valueOf(r.param("time"))) + "</p>"
				+ "<p>总阅读 " + reads + "，总点赞 " + likes + "</p>"
				+ "<table><tr><th>文章</th><th>阅读</th><th>点赞</th></tr>" + rows + "</table></body></html>");
	}

	/** An article page; each visit counts as a read. */
	private Response articlePage(JSONObject a) throws Exception {
		a.put("ReadNum", a.getInt("ReadNum") + 1);
		return Response.html("<html><head><meta charset='utf-8'><title>" + esc(a.getString("Title")) + "</title></head><body>"
				+ "<h1>" + esc(a.getString("Title")) + "</h1><p>" + a.getString("PublishDate").replace('T', ' ')
				+ " 阅读 " + a.getInt("ReadNum") + "</p><img src='" + coverUrl(a.getInt("Id")) + "'/></body></html>");
	}

	/** A published item as its readers see it: the user's ad above the article; each visit counts as a read. */
	private Response sharePage(Request r) throws Exception {
		for (JSONObject e : embeds) {
			if (e.getInt("Id") == r.intParam("id", 0)) {
				e.put("ReadNum", e.getInt("ReadNum") + 1);
				JSONObject item = item(e);
				String ad = e.optString("TopImg").length() > 0 ? "<img src='data:image/jpeg;base64," + e.optString("TopImg") + "'/>" : "";
				String link = e.optString("AdLink");
				return Response.html("<html><head><meta charset='utf-8'><title>" + esc(item.getString("Title")) + "</title></head><body>"
						+ (link.length() > 0 ? "<a href='" + esc(link) + "'>" + (ad.length() > 0 ? ad : esc(link)) + "</a>" : ad)
						+ "<h1>" + esc(item.getString("Title")) + "</h1><img src='" + item.getString("Cover") + "'/></body></html>");
			}
		}
		return Response.text(404, "text/plain; charset=utf-8", "no such item");
	}

	/** A 60x40 cover in one colour per article. */
	private static Response cover(int id) throws Exception {
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.4f, 0.9f);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Response(200, "image/png", out.toByteArray());
	}

	private String coverUrl(int articleId) {
		return backend.url() + "/Article/Cover?id=" + articleId;
	}

	private JSONObject article(int id) {
		for (JSONObject a : articles) {
			if (a.optInt("Id") == id) {
				return a;
			}
		}
		return null;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, String dateKey) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		sorted.sort((x, y) -> y.optString(dateKey).compareTo(x.optString(dateKey)));
		return sorted;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
