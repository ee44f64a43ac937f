package com.evdatix.wsbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evdatix.wsbox.util.MD5Utils;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs before ServicePort loads, and every test
 * starts from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the backend starts when the class loads, before any test reaches the app.
	 */
	protected static final Backend backend = Backend.start();

	@Before
	public void resetBackend() {
		// Returns users and codes to the seed, so one test's changes do not reach the next.
		backend.reset();
	}

	/** Logs the backend's user in as LoginActivity does: prefs "User" filled from the account. */
	public static void login(int userId, String password) {
		JSONObject u = backend.user(userId);
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
		// Stores the MD5 of the password, as the app does. Province, City and Industry must exist
		// on the user, or optJSONObject returns null and this throws.
		e.putInt("Id", u.optInt("Id")).putString("Phone", u.optString("Phone")).putString("PassWord", MD5Utils.toMd5(password))
				.putString("LoginState", "true").putInt("State", u.optInt("State"))
				.putString("HeadImageUrl", u.optString("HeadImageUrl")).putString("NickName", u.optString("NickName"))
				.putInt("Sex", u.optInt("Sex")).putInt("Coins", u.optInt("Coins")).putString("Guid", u.optString("Guid"))
				.putInt("Province_Id", u.optJSONObject("Province").optInt("Id"))
				.putString("Province", u.optJSONObject("Province").optString("Name"))
				.putInt("City_Id", u.optJSONObject("City").optInt("Id"))
				.putString("City", u.optJSONObject("City").optString("Name"))
				.putInt("Industry_Id", u.optJSONObject("Industry").optInt("Id"))
				.putString("Industry", u.optJSONObject("Industry").optString("Name")).commit();
	}

	/** Runs the main looper until the condition holds, as replies come in from background threads. */
	public static void waitFor(Callable<Boolean> condition) {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Runs the tasks that background replies posted to the main thread, so their
				// effects are visible to the condition.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// The sleep leaves background threads time to answer.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// A timeout propagates unchanged. Exceptions from the condition are wrapped as
			// assertion failures.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** What a page does: calls a method of a WebView's "Android" bridge with string arguments. */
	public static void callBridge(Object bridge, String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is String, so the method must take exactly args.length strings and be
		// public.
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// Needed when the bridge's class itself is not public.
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	/** The item that a page's html hands to shareArticle, or an AssertionError when it hands none. */
	public static String sharedItem(String html) throws JSONException {
		// Takes the first double-quoted argument up to a quote not preceded by a backslash, after
		// turning &#39; back into quotes.
		Matcher m = Pattern.compile("shareArticle\\((\".*?[^\\\\]\")\\)").matcher(html.replace("&#39;", "'"));
		if (!m.find()) {
			throw new AssertionError("no shareArticle call in the page");
		}
		// Parsing it as a JSON string undoes the escapes. "a\"b" gives a"b.
		return new JSONArray("[" + m.group(1) + "]").getString(0);
	}
}
