/*
 * Stand-in for the backend's account side: the app version (Global/Version) and its
 * download, the help page, and the accounts in backend.users: SMS codes for register and reset
 * (kept per phone and checked here, never sent to the app; the real server would text them, tests
 * read them from registerCodes and resetCodes), register, sign in, reset and change the password,
 * and the feedback post.
 * The version starts from stubs/backend-data/backend/version.json; tests change it through
 * backend.account.
 */
package stub.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stub.backend.Backend.Request;
import stub.backend.Backend.Response;

public class AccountApi {
	private static final String PORT = "/Api/V1.0/";

	private final Backend backend;
	private final Random random = new Random();

	/** Version, UpdateLog and LowestVersion as Global/Version answers them. */
	public final JSONObject version = Backend.seed("version");
	/** The last code sent to each phone, by purpose. */
	public final Map<String, Integer> registerCodes = new HashMap<String, Integer>();
	public final Map<String, Integer> resetCodes = new HashMap<String, Integer>();
	/** Posted feedback: UserId, Content, Date. */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();

	public AccountApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", PORT + "Global/Version", r -> Response.ok(version));
		backend.route("GET", "/Download/Android", r -> new Response(200, "application/vnd.android.package-archive",
				("WsBox " + version.optString("Version")).getBytes(StandardCharsets.UTF_8)));
		backend.route("GET", "/Help", r -> Response.html("<html><head><meta charset=\"utf-8\"><title>帮助</title></head><body>"
				+ "<h3>常见问题</h3><p>1、注册和找回密码需要手机验证码。</p><p>2、文章、视频植入广告后可分享到朋友圈。</p>"
				+ "<p>3、其他问题请在“意见反馈”中告诉我们。</p></body></html>"));
		backend.route("POST", PORT + "Account/GetRegisterCode", r -> code(r, registerCodes, false));
		backend.route("POST", PORT + "Account/GetResetPasswordCode", r -> code(r, resetCodes, true));
		backend.route("POST", PORT + "Account/Register", this::register);
		backend.route("POST", PORT + "Account/SignIn", this::signIn);
		backend.route("POST", PORT + "Account/ResetPassword", this::resetPassword);
		backend.route("POST", PORT + "Account/ChangePassword", this::changePassword);
		// POST_FEEDBACK is the article path; GET on it is the article list (ArticleApi)
		backend.route("POST", PORT + "Article", this::feedback);
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : backend.users) {
			if (u.optString("Phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A new code for the phone, kept to be checked on register or reset; the reply does not carry it. */
	private Response code(Request r, Map<String, Integer> codes, boolean mustExist) {
		String phone = r.param("phone");
		if (phone == null || phone.trim().isEmpty()) {
			return Response.envelope(1, "手机号不能为空", 0);
		}
		if (mustExist && byPhone(phone) == null) {
			return Response.envelope(2, "该手机号尚未注册", 0);
		}
		if (!mustExist && byPhone(phone) != null) {
			return Response.envelope(3, "该手机号已注册", 0);
		}
		int code = 100000 + random.nextInt(900000);
		codes.put(phone, code);
		return Response.ok(null);
	}

	private static boolean codeOk(Map<String, Integer> codes, String phone, String code) {
		Integer sent = codes.get(phone);
		return sent != null && String.valueOf(sent).equals(code);
	}

	private Response register(Request r) throws JSONException {
		String phone = r.param("LoginId");
		String pwd = r.param("LoginPwd");
		if (phone == null || pwd == null || pwd.isEmpty()) {
			return Response.fail(1, "手机号和密码不能为空");
		}
		if (byPhone(phone) != null) {
			return Response.fail(3, "该手机号已注册");
		}
		if (!codeOk(registerCodes, phone, r.param("CodeData"))) {
			return Response.fail(4, "验证码错误");
		}
		registerCodes.remove(phone);
		int id = 0;
		for (JSONObject u : backend.users) {
			id = Math.max(id, u.optInt("Id"));
		}
		String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		JSONObject place = new JSONObject().put("Id", 0).put("Name", "");
		JSONObject u = new JSONObject().put("Id", id + 1).put("Phone", phone).put("LoginPwd", pwd.toLowerCase())
				.put("State", 1).put("HeadImageUrl", "").put("NickName", "用户" + phone.substring(phone.length() - 4))
				.put("Sex", 0).put("Coins", 0).put("Guid", UUID.randomUUID().toString())
				.put("Province", place).put("City", new JSONObject(place.toString()))
				.put("Industry", new JSONObject(place.toString())).put("RegisterDate", now).put("SortDate", now)
				.put("InviteCode", r.param("OtherData"));
		backend.users.add(u);
		return Response.envelope(0, "注册成功", null);
	}

	private Response signIn(Request r) throws JSONException {
		JSONObject u = byPhone(r.param("LoginId"));
		if (u == null || !u.optString("LoginPwd").equalsIgnoreCase(r.param("LoginPwd"))) {
			return Response.fail(5, "账号或密码错误");
		}
		JSONObject data = new JSONObject(u.toString());
		data.remove("LoginPwd");
		return Response.ok(data);
	}

	private Response resetPassword(Request r) throws JSONException {
		String phone = r.param("LoginId");
		JSONObject u = byPhone(phone);
		if (u == null) {
			return Response.fail(2, "该手机号尚未注册");
		}
		if (!codeOk(resetCodes, phone, r.param("CodeData"))) {
			return Response.fail(4, "验证码错误");
		}
		resetCodes.remove(phone);
		u.put("LoginPwd", r.param("LoginPwd").toLowerCase());
		return Response.envelope(0, "密码重置成功", null);
	}

	private Response changePassword(Request r) throws JSONException {
		JSONObject u = byPhone(r.param("LoginId"));
		if (u == null || !u.optString("LoginPwd").equalsIgnoreCase(r.param("OriginalPwd"))) {
			return Response.fail(6, "原密码错误");
		}
		u.put("LoginPwd", r.param("LoginPwd").toLowerCase());
		return Response.envelope(0, "密码修改成功", null);
	}

	private Response feedback(Request r) throws JSONException {
		String content = r.param("Content");
		if (backend.user(r.intParam("UserId", 0)) == null) {
			return Response.fail(7, "用户不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return Response.fail(8, "内容不能为空");
		}
		feedback.add(new JSONObject().put("UserId", r.intParam("UserId", 0)).put("Content", content)
				.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
		return Response.envelope(0, "发表意见和建议成功", null);
	}
}
