/*
 * Tests the guide screen, the home screen's tab bar and mine page, the version check that home
 * runs on start, and leaving with two back presses. home() builds MainActivity and waits for a log
 * under tag "Vison", which these tests take as the version reply having been handled. The version
 * tests set the backend's version record before calling home(). Logged-in state comes from
 * AppTestBase.login writing the prefs directly.
 */
package com.evdatix.wsbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.wsbox.activity.GuideActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wsbox.view.MyVersonDialog;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Guide → home screen, the tab bar, the "mine" page, the version check, leaving. */
public class StartTest extends ScreenTestBase {

	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the version check has been answered
		waitFor(() -> !ShadowLog.getLogsForTag("Vison").isEmpty());
		return main;
	}

	@Test
	public void useNowOpensTheHomeScreenAndClosesTheGuide() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.user_now_button);
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withoutNetworkTheGuideStays() {
		Context app = RuntimeEnvironment.getApplication();
		// No active network: the guide must show the network toast, start nothing and stay open.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.user_now_button);
		assertEquals(app.getString(R.string.network_condition), toast());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(guide.isFinishing());
	}

	@Test
	public void mineTabAsksToLogInWhenLoggedOut() {
		MainActivity main = home();
		click(main, R.id.bottom_four_bt);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The first tab keeps its selected colour, since the tap only started login.
		assertEquals(main.getResources().getColor(R.color.bottom_select_color),
				((TextView) main.findViewById(R.id.first_page)).getCurrentTextColor());
	}

	@Test
	public void mineTabShowsTheUserRefreshesAndLogsOut() {
		login(1, "123456");
		MainActivity main = home();
		click(main, R.id.bottom_four_bt);
		// When logged in, mine shows the page instead of starting login, and its tab icon switches
		// to the selected drawable.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.findViewById(R.id.mine_nickname).isShown());
		assertFalse(main.findViewById(R.id.main_login_img).isShown());
		assertEquals("小微", ((TextView) main.findViewById(R.id.mine_nickname)).getText().toString());
		assertEquals(R.drawable.icon_bottommenu_mine2,
				shadowOf(((ImageView) main.findViewById(R.id.fourth_img)).getDrawable()).getCreatedFromResId());

		// shown again after a change elsewhere: the new nickname
		DatasUtil.changeUserInfo(main, "NickName", "新名字");
		// Switching away and back reads the prefs again, so the new nickname shows.
		click(main, R.id.bottom_one_bt);
		click(main, R.id.bottom_four_bt);
		assertEquals("新名字", ((TextView) main.findViewById(R.id.mine_nickname)).getText().toString());

		// Logout clears the login flag but keeps the phone, and shows the login image in place of
		// the nickname.
		click(main, R.id.mine_logout);
		assertFalse(DatasUtil.isLogin(main));
		assertEquals("13800000001", DatasUtil.getUserInfo(main, "Phone"));
		assertTrue(main.findViewById(R.id.main_login_img).isShown());
		assertFalse(main.findViewById(R.id.mine_nickname).isShown());
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		// Version 1.1.0 with lowest 1.0.0 brings the optional MyVersonDialog. Accepting starts a
		// DownloadManager request whose id is kept under WsBox/NewApkId.
		api().version.put("Version", "1.1.0").put("LowestVersion", "1.0.0");
		MainActivity main = home();
		waitFor(() -> dialog() instanceof MyVersonDialog && dialog().isShowing());
		dialogClick(R.id.version_button1);
		assertEquals("开始后台下载，请稍后！", toast());
		assertFalse(dialog().isShowing());
		long id = main.getSharedPreferences("WsBox", Context.MODE_PRIVATE).getLong("NewApkId", -1);
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(ServicePort.DOWNLOAD_APP, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void versionBelowTheLowestForcesTheUpdate() throws Exception {
		// Lowest 1.1.0 brings the forcing MyDialog instead: back does not close it, and button2
		// finishes home.
		api().version.put("Version", "1.2.0").put("LowestVersion", "1.1.0");
		MainActivity main = home();
		waitFor(() -> dialog() instanceof MyDialog && dialog().isShowing());
		dialog().onBackPressed();
		assertTrue(dialog().isShowing());
		dialogClick(R.id.dialog_button2);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionShowsNoDialog() {
		home();
		// The backend's default version record leads to no dialog at all.
		assertNull(dialog());
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity main = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed with a toast; a second one right after finishes home.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionsCompareByNumberPerPart() {
		// Parts compare as numbers, not strings: 10 beats 9 in the third part, and 2 beats 1
		// before the rest is looked at.
		assertTrue(Util.isNewerVersion(Util.parseVersion("1.0.10"), Util.parseVersion("1.0.9")));
		assertTrue(Util.isNewerVersion(Util.parseVersion("2.0"), Util.parseVersion("1.9.9")));
		// 1.0 and 1.0.0 are not newer than each other in either order, and an older version is
		// never newer.
		assertFalse(Util.isNewerVersion(Util.parseVersion("1.0"), Util.parseVersion("1.0.0")));
		assertFalse(Util.isNewerVersion(Util.parseVersion("1.0.0"), Util.parseVersion("1.0")));
		assertFalse(Util.isNewerVersion(Util.parseVersion("1.0.0"), Util.parseVersion("1.0.1")));
	}
}
