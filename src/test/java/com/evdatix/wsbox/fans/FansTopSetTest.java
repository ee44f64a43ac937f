/*
 * Tests of the pin tab: the cost shown follows the industry and area chosen. A confirmed pin is
 * recorded by the backend and deducts coins, and it switches to the rank tab with the pin's
 * filter, where the pinned user heads the rows. The tests also check that a refresh keeps that
 * filter and that a refused pin shows the server's message. They cover user 2, whose profile
 * offers no separate city, and a reply that arrives after the screen is destroyed.
 */
package com.evdatix.wsbox.fans;

import static com.evdatix.wsbox.video.VideoListsTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.Backend.Response;

/** Pin to top, its cost and the rank it opens. */
public class FansTopSetTest extends FansTestBase {

	/** Opens a popup tab of the pin screen and taps one of its entries; gives the cost shown. */
	static String pick(AddFansActivity a, int tab, int entry) {
		// Clicks the tab's button, then an entry of the popup it opens, and reads the cost label.
		click(a.findViewById(tab));
		click(popup().getContentView().findViewById(entry));
		return text(a.getWindow().getDecorView(), R.id.top_cost_integral);
	}

	@Test
	public void costFollowsTheChoiceAndAPinOpensTheFilteredRankFirst() {
		login(1, "123456");
		AddFansActivity a = open();
		// the pin is the first look at the rank tab
		click(a.findViewById(R.id.addfans_title_three));
		View root = a.getWindow().getDecorView();
		// With all industries and all areas the cost is 50.
		assertEquals("50", text(root, R.id.top_cost_integral));
		// the options come from the profile: 护肤彩妆, 广东, 广州
		assertEquals("40", pick(a, R.id.top_industry_button, R.id.top_industry_other));
		assertEquals("护肤彩妆", text(root, R.id.top_industry));
		assertEquals("30", pick(a, R.id.top_area_button, R.id.top_area_province));
		assertEquals("广东", text(root, R.id.top_area));
		assertEquals("20", pick(a, R.id.top_area_button, R.id.top_area_city));
		assertEquals("30", pick(a, R.id.top_industry_button, R.id.top_industry_all));
		assertEquals("40", pick(a, R.id.top_area_button, R.id.top_area_province));
		assertEquals("50", pick(a, R.id.top_area_button, R.id.top_area_all));
		pick(a, R.id.top_industry_button, R.id.top_industry_other);
		assertEquals("20", pick(a, R.id.top_area_button, R.id.top_area_city));

		click(a.findViewById(R.id.top_button));
		assertEquals("是否消耗20个积分进行置顶？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		dialogClick(R.id.dialog_button1);
		waitFor(() -> "置顶成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The pin sent user 1, the chosen city and industry, sex 0 and the cost of 20.
		assertEquals("{\"UserId\":1,\"CityId\":440100,\"IndustryId\":2,\"Sex\":0,\"Cost\":20}", api().pins.get(0).toString());
		// User 1's coins stand at 80 after the 20-point pin.
		assertEquals(80, backend.user(1).optInt("Coins"));

		ListView rank = a.findViewById(R.id.fens_rank_listview);
		assertTrue(rank.isShown());
		// A successful pin leaves the pin tab for the rank tab, whose labels take the pin's
		// filter.
		assertFalse(a.findViewById(R.id.top_button).isShown());
		assertEquals("护肤彩妆", text(root, R.id.fansRank_industry_text));
		assertEquals("广州", text(root, R.id.fansRank_area_text));
		// the pinned user heads the rank, also after the tab's own load
		waitFor(() -> rank.getAdapter().getCount() == 2);
		assertEquals("小微", text(rank.getAdapter().getView(0, null, rank), R.id.fansRank_nickName));
		reply(rank, () -> { });
		assertEquals(Arrays.asList("小微", "小美"), rows(rank, 2, R.id.fansRank_nickName));
		// The tab's own query uses the same filter the pin chose.
		assertEquals("sex=0 cityId=440100 industryId=2 count=50 randomData=false userId=1", AddFansTest.last());
	}

	@Test
	public void aPinKeepsItsFilterWhenTheOpenRankIsRefreshed() {
		login(1, "123456");
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_two));
		ListView rank = a.findViewById(R.id.fens_rank_listview);
		rows(rank, 10, R.id.fansRank_nickName);
		click(a.findViewById(R.id.addfans_title_three));
		pick(a, R.id.top_industry_button, R.id.top_industry_other);
		pick(a, R.id.top_area_button, R.id.top_area_city);
		click(a.findViewById(R.id.top_button));
		dialogClick(R.id.dialog_button1);
		waitFor(() -> "置顶成功！".equals(ShadowToast.getTextOfLatestToast()));
		rows(rank, 2, R.id.fansRank_nickName);

		// The count of queries is taken first, so the wait below needs a new query rather than any
		// earlier one.
		int asked = api().rankQueries.size();
		// The fragment is reached through the activity's static field and refreshed directly.
		AddFansActivity.fansRankFragment.onRefresh();
		idle(1500);
		waitFor(() -> api().rankQueries.size() > asked);
		assertEquals("sex=0 cityId=440100 industryId=2 count=50 randomData=false userId=1", AddFansTest.last());
	}

	@Test
	public void aRefusedPinShowsTheServerMessage() {
		login(2, "654321");
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_three));
		// 北京 is both city and province: only the province is offered
		click(a.findViewById(R.id.top_area_button));
		// User 2's area is both city and province, so only the province entry is offered.
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.top_area_city).getVisibility());
		click(a.findViewById(R.id.top_button));
		dialogClick(R.id.dialog_button1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// All/all costs 50, so user 2's 20 coins are refused, the coins stay at 20 and the pin tab
		// stays shown.
		assertEquals("积分不足，置顶需要50积分", ShadowToast.getTextOfLatestToast());
		assertTrue(api().pins.isEmpty());
		assertEquals(20, backend.user(2).optInt("Coins"));
		assertTrue(a.findViewById(R.id.top_button).isShown());
	}

	@Test
	public void aPinAsksForTheRankOfItsOwnUser() throws Exception {
		// Raising user 2's coins to 100 lets the 50-point pin succeed.
		backend.user(2).put("Coins", 100);
		login(2, "654321");
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_three));
		click(a.findViewById(R.id.top_button));
		dialogClick(R.id.dialog_button1);
		waitFor(() -> "置顶成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Tab one's queries carry randomData=true, so this waits for the rank's own query.
		waitFor(() -> AddFansTest.last().contains("randomData=false"));
		// With no filter chosen the query sends city and industry 0, and the userId is user 2's
		// own.
		assertEquals("sex=0 cityId=0 industryId=0 count=50 randomData=false userId=2", AddFansTest.last());
	}

	@Test
	public void leavingBeforeThePinReplyIsQuiet() {
		login(1, "123456");
		AddFansActivity a = open();
		click(a.findViewById(R.id.addfans_title_three));
		CountDownLatch left = new CountDownLatch(1);
		// The reply is held on the latch and answers code -1 with a success-like message.
		backend.route("POST", "/Api/V1.0/TopMost", r -> {
			left.await(10, TimeUnit.SECONDS);
			return Response.envelope(-1, "置顶成功", null);
		});
		click(a.findViewById(R.id.top_button));
		dialogClick(R.id.dialog_button1);
		// The activity is destroyed while the pin request waits; the test passes once the late
		// reply is logged without anything throwing.
		controller.pause().stop().destroy();
		controller = null;
		left.countDown();
		// the reply is logged first thing on arrival
		waitFor(() -> ShadowLog.getLogsForTag("SetTop").stream().anyMatch(l -> l.msg.startsWith("-----网络数据请求结果")));
	}
}
