/*
 * Stand-in for the backend's add-fans side, answering from backend.users and from what
 * it records here:
 * - GET Api/V1.0/Rank: the users that match sex, cityId (a province id, one that divides by
 *   10000, takes the whole province; 0 is everywhere) and industryId (0 is every industry), at
 *   most count of them. Users whose pin covers the query come first, then the rest, newest
 *   SortDate first, or shuffled when randomData=true. Data.OtherData is how many matched.
 * - POST Api/V1.0/Fans {UserId, FansIdList "1,2,…"}: records those users as the user's added fans.
 * - GET Api/V1.0/Fans?type=fansIdList&userId=: that record as Data.Items, ids joined with commas.
 * - POST Api/V1.0/TopMost (form UserId, CityId, IndustryId, Sex): charges the cost the app shows
 *   (area: 30 everywhere, 20 a province, 10 a city; industry: 20 all, 10 one) from the user's
 *   Coins and records the pin; the app takes Code -1 as success here, so it answers -1.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.backend.Backend.Request;
import stub.backend.Backend.Response;

public class FansApi {
	private static final String PORT = "/Api/V1.0/";

	private final Backend backend;
	/** Each user's added fans, in the order they were added. */
	public final Map<Integer, Set<Integer>> added = new LinkedHashMap<Integer, Set<Integer>>();
	/** Pins: UserId, CityId, IndustryId, Sex, Cost. */
	public final List<JSONObject> pins = new ArrayList<JSONObject>();
	/** The query of every Rank request, for tests that look at the filters sent. */
	public final List<Map<String, String>> rankQueries = new ArrayList<Map<String, String>>();

	public FansApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", PORT + "Rank", this::rank);
		backend.route("POST", PORT + "Fans", this::addFans);
		backend.route("GET", PORT + "Fans", this::history);
		backend.route("POST", PORT + "TopMost", this::topMost);
	}

	/** 0 is everywhere, a province id covers its cities. */
	static boolean inArea(int areaId, JSONObject user) {
		if (areaId == 0) {
			return true;
		}
		int id = areaId % 10000 == 0 ? user.optJSONObject("Province").optInt("Id") : user.optJSONObject("City").optInt("Id");
		return id == areaId;
	}

	static boolean inArea(int areaId, int cityId) {
		return areaId == 0 || areaId == cityId || (areaId % 10000 == 0 && cityId / 10000 * 10000 == areaId);
	}

	private boolean pinned(JSONObject user, int sex, int cityId, int industryId) {
		for (JSONObject pin : pins) {
			if (pin.optInt("UserId") == user.optInt("Id") && inArea(pin.optInt("CityId"), cityId)
					&& (pin.optInt("IndustryId") == 0 || pin.optInt("IndustryId") == industryId)
					&& (pin.optInt("Sex") == 0 || pin.optInt("Sex") == sex)) {
				return true;
			}
		}
		return false;
	}

	private Response rank(Request r) throws Exception {
		rankQueries.add(new LinkedHashMap<String, String>(r.query));
		int sex = r.intParam("sex", 0);
		int cityId = r.intParam("cityId", 0);
		int industryId = r.intParam("industryId", 0);
		List<JSONObject> top = new ArrayList<JSONObject>();
		List<JSONObject> rest = new ArrayList<JSONObject>();
		for (JSONObject u : backend.users) {
			if (pinned(u, sex, cityId, industryId)) {
				top.add(u);
			} else if ((sex == 0 || u.optInt("Sex") == sex) && inArea(cityId, u)
					&& (industryId == 0 || u.optJSONObject("Industry").optInt("Id") == industryId)) {
				rest.add(u);
			}
		}
		rest.sort((a, b) -> b.optString("SortDate").compareTo(a.optString("SortDate")));
		if ("true".equals(r.param("randomData"))) {
			Collections.shuffle(rest);
		}
		top.addAll(rest);
		JSONArray items = new JSONArray();
		for (JSONObject u : top.subList(0, Math.min(top.size(), r.intParam("count", 50)))) {
			items.put(new JSONObject().put("Id", u.getInt("Id")).put("Phone", u.getString("Phone"))
					.put("NickName", u.getString("NickName")).put("HeadImageUrl", u.optString("HeadImageUrl"))
					.put("SortDate", u.optString("SortDate")).put("Sex", u.optInt("Sex"))
					.put("Province", u.getJSONObject("Province")).put("City", u.getJSONObject("City"))
					.put("Industry", u.getJSONObject("Industry")));
		}
		return Response.ok(new JSONObject().put("Items", items).put("OtherData", String.valueOf(top.size())));
	}

	private Response addFans(Request r) throws Exception {
		JSONObject body = r.json();
		int userId = body.optInt("UserId", 0);
		if (backend.user(userId) == null) {
			return Response.fail(1, "用户不存在");
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : body.optString("FansIdList").split(",")) {
			if (id.trim().length() > 0) {
				int fan = Integer.parseInt(id.trim());
				if (backend.user(fan) == null) {
					return Response.fail(2, "粉丝不存在：" + fan);
				}
				ids.add(fan);
			}
		}
		if (ids.isEmpty()) {
			return Response.fail(3, "没有可添加的粉丝");
		}
		if (!added.containsKey(userId)) {
			added.put(userId, new LinkedHashSet<Integer>());
		}
		added.get(userId).addAll(ids);
		return Response.envelope(0, "成功添加" + ids.size() + "名粉丝", null);
	}

	private Response history(Request r) throws Exception {
		if (!"fansIdList".equals(r.param("type"))) {
			return Response.fail(1, "type 参数错误");
		}
		Set<Integer> ids = added.get(r.intParam("userId", 0));
		StringBuilder items = new StringBuilder();
		if (ids != null) {
			for (int id : ids) {
				items.append(items.length() > 0 ? "," : "").append(id);
			}
		}
		return Response.ok(new JSONObject().put("Items", items.toString()));
	}

	/** The cost the pin screen shows for this area and industry. */
	static int cost(int cityId, int industryId) {
		int area = cityId == 0 ? 30 : cityId % 10000 == 0 ? 20 : 10;
		return area + (industryId == 0 ? 20 : 10);
	}

	private Response topMost(Request r) throws Exception {
		JSONObject user = backend.user(r.intParam("UserId", 0));
		if (user == null) {
			return Response.fail(1, "用户不存在");
		}
		int cityId = r.intParam("CityId", 0);
		int industryId = r.intParam("IndustryId", 0);
		int cost = cost(cityId, industryId);
		if (user.optInt("Coins") < cost) {
			return Response.fail(2, "积分不足，置顶需要" + cost + "积分");
		}
		user.put("Coins", user.optInt("Coins") - cost);
		pins.add(new JSONObject().put("UserId", user.getInt("Id")).put("CityId", cityId).put("IndustryId", industryId)
				.put("Sex", r.intParam("Sex", 0)).put("Cost", cost));
		return Response.envelope(-1, "置顶成功", null);
	}
}
