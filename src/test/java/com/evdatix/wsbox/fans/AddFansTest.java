/*
 * Robolectric tests drive the add-fans screen through FansTestBase's helpers: log in or not, open
 * the activity, click views while idling the main looper, then check the shown views, started
 * activities, toasts, the stub backend's recorded requests and the contacts provider. Tab one's
 * filters are applied in turn (industry, then area, then sex), and the test checks the narrowed
 * rows after each step. Its one-tap add then writes contacts that the clear removes. Other tests
 * swap a backend route to fail or to hold a reply on a latch, or recreate or destroy the activity
 * while a load or add is in flight.
 */
package com.evdatix.wsbox.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.Backend.Response;

/** The add-fans screen with its three tabs, and tab 0's one-tap add. */
public class AddFansTest extends FansTestBase {

	@Test
	public void mineRowOpensTheScreenWithTabsHelpAndBack() {
		login(1, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling for zero milliseconds runs the tasks already due, so the mine page's views exist
		// before the row is clicked.
		main.changeFrame(3);
		idle(0);
		click(main.findViewById(R.id.mine_add_fans));
		// Under Robolectric the click only records the start intent, so the test opens
		// AddFansActivity itself on the next line.
		assertEquals(AddFansActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AddFansActivity a = open();
		assertTrue(a.findViewById(R.id.fens_list_view).isShown());
		// Each title click shows its own tab's view and hides the previous one; the top_button
		// belongs to tab three.
		click(a.findViewById(R.id.addfans_title_two));
		assertTrue(a.findViewById(R.id.fens_rank_listview).isShown());
		assertFalse(a.findViewById(R.id.fens_list_view).isShown());
		click(a.findViewById(R.id.addfans_title_three));
		assertTrue(a.findViewById(R.id.top_button).isShown());
		assertFalse(a.findViewById(R.id.fens_rank_listview).isShown());
		click(a.findViewById(R.id.addfans_title_one));
		assertTrue(a.findViewById(R.id.fens_list_view).isShown());

		click(a.findViewById(R.id.addfans_help_bt));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		click(help.findViewById(R.id.poster_help_bt));
		assertFalse(help.isShowing());
		// The back label finishes the activity rather than only hiding a tab.
		click(a.findViewById(R.id.addfans_title_lb));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loggedOutThePinTabAddAllAndClearAskForLogin() {
		AddFansActivity a = open();
		// Logged out, the list holds 10 rows; logged in, it holds 9, because the user's own entry
		// is left out.
		rows(a.findViewById(R.id.fens_list_view), 10, R.id.nickName_textview);
		click(a.findViewById(R.id.immediately_addFens));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a.findViewById(R.id.delete_Fens));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// No confirmation dialog is shown before the login screen is asked for.
		assertNull(ShadowDialog.getLatestDialog());
		click(a.findViewById(R.id.addfans_title_three));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The backend recorded no add for any user.
		assertTrue(api().added.isEmpty());
	}

	@Test
	public void filtersSwipeAddAllThenClear() {
		login(1, "123456");
		AddFansActivity a = open();
		View root = a.getWindow().getDecorView();
		ListView list = a.findViewById(R.id.fens_list_view);
		// 50 random fans of everyone but the user; the total goes into the announcement
		assertEquals(9, rows(list, 9, R.id.nickName_textview).size());
		assertTrue(text(root, R.id.addfans_announcement_h).endsWith("更新，有效活跃粉丝总量:10名"));

		click(a.findViewById(R.id.industry_button));
		GridView grid = popup().getContentView().findViewById(R.id.industry_customer_gridView);
		// Grid position 2 is clicked with a freshly built item view; the four names are compared
		// as a set because tab one's rows come in random order.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(set("小美", "大伟", "志强", "慧慧"), new HashSet<String>(rows(list, 4, R.id.nickName_textview)));
		assertEquals("护肤彩妆", text(root, R.id.industry_text));

		click(a.findViewById(R.id.area_button));
		View area = popup().getContentView();
		ListView provinces = area.findViewById(R.id.popup_area_listView);
		provinces.performItemClick(null, 5, 5);
		ListView cities = area.findViewById(R.id.popup_subListView);
		// City entry 0 leaves the label on the province, 广东, and the query carries cityId 440000,
		// while FansRankTest's entry 1 shows 广州 and sends 440100.
		cities.performItemClick(null, 0, 0);
		assertEquals(set("小美", "大伟"), new HashSet<String>(rows(list, 2, R.id.nickName_textview)));
		assertEquals("广东", text(root, R.id.area_text));

		click(a.findViewById(R.id.sex_button));
		click(popup().getContentView().findViewById(R.id.man_sex));
		assertEquals(Collections.singletonList("大伟"), rows(list, 1, R.id.nickName_textview));
		// All three filters reach the query together, with count 50 and randomData=true; the rank
		// tab sends the same keys with randomData=false.
		assertEquals("sex=1 cityId=440000 industryId=2 count=50 randomData=true userId=1", last());
		click(a.findViewById(R.id.sex_button));
		click(popup().getContentView().findViewById(R.id.all_sex));
		// The order of these two rows is kept because which fan survives the swipe below depends
		// on it.
		List<String> two = rows(list, 2, R.id.nickName_textview);
		assertEquals("2", text(root, R.id.fens_number));

		// Swiping row 0 drops it from the adapter, and fens_number follows the new count of 1.
		swipe(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", text(root, R.id.fens_number));

		click(a.findViewById(R.id.immediately_addFens));
		// dialog_button1 confirms the add; the contacts are then written off the main thread,
		// hence the waitFor.
		dialogClick(R.id.dialog_button1);
		waitFor(() -> contacts().size() == 1);
		String kept = two.get(1);
		// The kept fan is the second of the two rows. Its id is 3 for 小美 and 4 otherwise, so for
		// 小美 the contact reads 微粉_小美:13700000003.
		int id = kept.equals("小美") ? 3 : 4;
		assertEquals("微粉_" + kept + ":1370000000" + id, contacts().get(0));
		// The backend keyed the added id under user 1.
		assertEquals(set(id), api().added.get(1));
		waitFor(() -> "1".equals(text(root, R.id.delete_fens_number)));

		click(a.findViewById(R.id.delete_Fens));
		dialogClick(R.id.dialog_button1);
		waitFor(() -> contacts().isEmpty() && "0".equals(text(root, R.id.delete_fens_number)));
		// Pausing and resuming checks that the cleared count of 0 is what the screen shows again
		// when it comes back.
		controller.pause().resume();
		assertEquals("0", text(root, R.id.delete_fens_number));
	}

	@Test
	public void industryPopupClosesAndRefusedAddWritesNothing() {
		login(1, "123456");
		AddFansActivity a = open();
		rows(a.findViewById(R.id.fens_list_view), 9, R.id.nickName_textview);
		click(a.findViewById(R.id.industry_button));
		PopupWindow industry = popup();
		// The popup's dismiss button closes it without changing the filter.
		click(industry.getContentView().findViewById(R.id.industry_customer_dimiss_bt));
		assertFalse(industry.isShowing());

		// the server no longer knows the account: the add is refused
		backend.users.remove(backend.user(1));
		click(a.findViewById(R.id.immediately_addFens));
		dialogClick(R.id.dialog_button1);
		// The confirmation dialog closes even when the server refuses the add.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(contacts().isEmpty());
		assertTrue(api().added.isEmpty());
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.delete_fens_number));
	}

	@Test
	public void turningTheScreenKeepsOneFragmentPerTab() {
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_two));
		a = controller.recreate().get();
		idle(0);
		// After recreation while tab two was chosen, the frame holds two children, one per visited
		// tab, with no duplicate fragments.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.addfans_frame)).getChildCount());
		// The recreated screen hides the rank list until its title is clicked again.
		assertFalse(a.findViewById(R.id.fens_rank_listview).isShown());
		click(a.findViewById(R.id.addfans_title_two));
		assertTrue(a.findViewById(R.id.fens_rank_listview).isShown());
		assertFalse(a.findViewById(R.id.fens_list_view).isShown());
	}

	@Test
	public void leavingAtOnceAsksForNothingMore() {
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_two));
		controller.pause().stop().destroy();
		// Nulling the controller keeps the base class's after-test close from destroying the
		// activity a second time.
		controller = null;
		// Idling past the tabs' 1500 ms delay runs their pending work on a destroyed screen; the
		// test passes if nothing throws.
		idle(1500);
	}

	@Test
	public void aFailedAddClosesTheDialogAndSaysSo() {
		login(1, "123456");
		AddFansActivity a = open();
		rows(a.findViewById(R.id.fens_list_view), 9, R.id.nickName_textview);
		// Every POST to the fans endpoint now answers 500, so the add fails.
		backend.route("POST", "/Api/V1.0/Fans", r -> Response.text(500, "text/plain", "down"));
		click(a.findViewById(R.id.immediately_addFens));
		dialogClick(R.id.dialog_button1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加粉失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts().isEmpty());
	}

	@Test
	public void leavingDuringAnAddStillWritesTheFans() {
		login(1, "123456");
		AddFansActivity a = open();
		rows(a.findViewById(R.id.fens_list_view), 9, R.id.nickName_textview);
		// The latch holds the server's reply until the activity has been destroyed.
		CountDownLatch left = new CountDownLatch(1);
		backend.route("POST", "/Api/V1.0/Fans", r -> {
			// The wait is bounded at 10 seconds, so a latch that is never released cannot hang the
			// test.
			left.await(10, TimeUnit.SECONDS);
			return Response.envelope(0, "成功添加9名粉丝", null);
		});
		click(a.findViewById(R.id.immediately_addFens));
		dialogClick(R.id.dialog_button1);
		controller.pause().stop().destroy();
		controller = null;
		left.countDown();
		// Both the nine contacts and DatasUtil's stored count of 9 appear after the screen is
		// gone.
		waitFor(() -> contacts().size() == 9 && DatasUtil.getHadAddFansNum(RuntimeEnvironment.getApplication()) == 9);
	}

	/**
	 * A set makes comparisons ignore order, which tab one's random rows need.
	 */
	static <T> HashSet<T> set(@SuppressWarnings("unchecked") T... items) {
		return new HashSet<T>(Arrays.asList(items));
	}

	/**
	 * Formats the newest rank query in a fixed key order, so any absent key prints as null;
	 * FansRankTest and FansTopSetTest call it too.
	 */
	static String last() {
		java.util.Map<String, String> q = api().rankQueries.get(api().rankQueries.size() - 1);
		return "sex=" + q.get("sex") + " cityId=" + q.get("cityId") + " industryId=" + q.get("industryId") + " count=" + q.get("count")
				+ " randomData=" + q.get("randomData") + " userId=" + q.get("userId");
	}
}
