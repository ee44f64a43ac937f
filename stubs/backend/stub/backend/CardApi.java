/*
 * Stand-in for the backend's business-card side. It holds the published cards (seeded
 * from cards.json, one per user) and their two images in memory and answers from them: the card
 * library (GET Api/V1.0/Card?ts=&count=, every card, newest first, paged back from the ts cursor),
 * one user's card (GET Card?userId=, Data null while the user has none), publishing (the multipart
 * POST Card?UserId= with the text fields, LogoImage and QRCodeImage; the phone comes from the
 * account), the chosen template (POST Card/post {TempletId, UserId}, answered with Code -1, which
 * that call takes as success) and the images (Card/Image?userId=&part=logo|qr).
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.backend.Backend.Request;
import stub.backend.Backend.Response;

public class CardApi {
	private static final String[] TEXT_FIELDS = { "RealName", "WeixinNum", "QQNum", "CompanyName", "Title",
			"BusinessDescription", "Address" };

	private final Backend backend;
	/** Published cards: UserId, TempletId, the text fields, Phone, Remark, Date. */
	public final List<JSONObject> cards = new ArrayList<JSONObject>();
	/** Images by "userId/logo" and "userId/qr". */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Template each user chose last (Card/post), also for a card published later. */
	public final Map<Integer, Integer> templates = new HashMap<Integer, Integer>();
	private int version;

	public CardApi(Backend backend) throws Exception {
		this.backend = backend;
		JSONArray seeded = Backend.seedArray("cards");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject c = seeded.getJSONObject(i);
			cards.add(c);
			images.put(c.getInt("UserId") + "/logo", png(c.getInt("UserId") * 0.17f));
			images.put(c.getInt("UserId") + "/qr", png(c.getInt("UserId") * 0.17f + 0.5f));
		}
		backend.route("GET", "/Api/V1.0/Card", this::get);
		backend.route("POST", "/Api/V1.0/Card", this::publish);
		backend.route("POST", "/Api/V1.0/Card/post", this::template);
		backend.route("GET", "/Api/V1.0/Card/Image", this::image);
	}

	/** The user's card, or null. */
	public JSONObject card(int userId) {
		for (JSONObject c : cards) {
			if (c.optInt("UserId") == userId) {
				return c;
			}
		}
		return null;
	}

	private Response get(Request r) throws Exception {
		String userId = param(r, "userId");
		if (userId != null) {
			JSONObject c = card(number(userId));
			return Response.ok(c == null ? null : item(c));
		}
		long ts = Backend.cursor(r.param("ts"));
		if (ts < 0) {
			return Response.fail(1, "ts 参数错误");
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(cards);
		sorted.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
		JSONArray items = new JSONArray();
		for (JSONObject c : sorted) {
			if (items.length() < r.intParam("count", 10) && Backend.seconds(c.getString("Date")) < ts) {
				items.put(item(c));
			}
		}
		return Response.ok(new JSONObject().put("Count", items.length()).put("Items", items));
	}

	/** Publishes (or replaces) the user's card from the multipart form. */
	private Response publish(Request r) throws Exception {
		JSONObject user = backend.user(number(param(r, "UserId")));
		if (user == null) {
			return Response.fail(1101, "用户不存在");
		}
		Map<String, Part> parts = multipart(r);
		Part logo = parts.get("LogoImage");
		Part qr = parts.get("QRCodeImage");
		if (logo == null || qr == null || logo.data.length == 0 || qr.data.length == 0) {
			return Response.fail(1020, "头像和二维码不能为空");
		}
		JSONObject card = new JSONObject();
		for (String field : TEXT_FIELDS) {
			Part p = parts.get(field);
			if (p == null || p.text().trim().length() == 0) {
				return Response.fail(1020, field + " 不能为空");
			}
			card.put(field, p.text().trim());
		}
		int userId = user.getInt("Id");
		Part remark = parts.get("Remark");
		card.put("Remark", remark == null ? "" : remark.text());
		card.put("UserId", userId).put("Phone", user.optString("Phone"));
		JSONObject old = card(userId);
		card.put("TempletId", templates.containsKey(userId) ? templates.get(userId) : old != null ? old.getInt("TempletId") : 1);
		card.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		cards.remove(old);
		cards.add(card);
		images.put(userId + "/logo", logo.data);
		images.put(userId + "/qr", qr.data);
		version++;
		return Response.envelope(0, "发布成功", item(card));
	}

	/** Records the user's template; the app takes Code -1 as success here. */
	private Response template(Request r) throws Exception {
		JSONObject user = backend.user(r.intParam("UserId", 0));
		if (user == null) {
			return Response.fail(1101, "用户不存在");
		}
		int templet = r.intParam("TempletId", 0);
		if (templet < 1 || templet > 5) {
			return Response.fail(1020, "模板不存在");
		}
		templates.put(user.getInt("Id"), templet);
		JSONObject card = card(user.getInt("Id"));
		if (card != null) {
			card.put("TempletId", templet);
		}
		return Response.envelope(-1, "更新成功", null);
	}

	private Response image(Request r) {
		byte[] data = images.get(r.intParam("userId", 0) + "/" + r.param("part"));
		if (data == null) {
			return Response.text(404, "text/plain; charset=utf-8", "no such image");
		}
		return new Response(200, "image/png", data);
	}

	private JSONObject item(JSONObject c) throws Exception {
		String base = backend.url() + "/Api/V1.0/Card/Image?userId=" + c.getInt("UserId") + "&v=" + version + "&part=";
		return new JSONObject(c.toString()).put("LogoUrl", base + "logo").put("WeixinQRCodeUrl", base + "qr");
	}

	/** A query parameter whatever the case of its name (the app sends both userId and UserId). */
	private static String param(Request r, String name) {
		for (Map.Entry<String, String> e : r.query.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static class Part {
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, Part> multipart(Request r) {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		String type = r.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = new byte[r.body.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(r.body, 0, body, 2, r.body.length);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				int n = headers.indexOf("name=\"");
				if (n >= 0) {
					Part p = new Part();
					p.data = Arrays.copyOfRange(body, headersEnd + 4, next);
					parts.put(headers.substring(n + 6, headers.indexOf('"', n + 6)), p);
				}
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 40x40 image in one colour, for a seeded card. */
	private static byte[] png(float hue) throws Exception {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue % 1f, 0.5f, 0.9f);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
