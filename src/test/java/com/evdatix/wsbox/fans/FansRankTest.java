/*
 * Tests of the rank tab: rows come newest first and include the user's own row, 小微, with its
 * button hidden. Industry and area filters narrow the rows, and a row's button adds one fan and
 * then marks that row. The adapter's recordMap marks rows by position, and the marks must follow a
 * swipe and be rebuilt from fan ids when a new filter loads. The backend's add history marks fans
 * already added, and a refused add shows the server's code and message.
 */
package com.evdatix.wsbox.fans;

import static com.evdatix.wsbox.video.VideoListsTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.adapter.FansRankAdapter;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The fans rank with its filters and the add button of each row. */
public class FansRankTest extends FansTestBase {

	/**
	 * Clicking tab two's title is what shows the rank list returned.
	 */
	ListView rank(AddFansActivity a) {
		click(a.findViewById(R.id.addfans_title_two));
		return a.findViewById(R.id.fens_rank_listview);
	}

	/**
	 * Builds a fresh row view through the adapter, so it reflects the adapter's current state
	 * rather than an on-screen child.
	 */
	static View button(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.fansRank_button);
	}

	@Test
	public void rankFiltersAddsOneFanAndSwipes() {
		login(1, "123456");
		AddFansActivity a = open();
		ListView list = rank(a);
		// newest first, the user's own row included without a button
		assertEquals(Arrays.asList("小美", "大伟", "晓琳", "志强", "佳佳", "阿杰", "慧慧", "老陈", "阿商", "小微"),
				rows(list, 10, R.id.fansRank_nickName));
		// Position 9 is the logged-in user, whose row has no add button.
		assertEquals(View.GONE, button(list, 9).getVisibility());

		click(a.findViewById(R.id.fansRank_industry_button));
		GridView grid = popup().getContentView().findViewById(R.id.industry_customer_gridView);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// Industry 2 keeps five rows in the same newest-first order, the user's own included.
		assertEquals(Arrays.asList("小美", "大伟", "志强", "慧慧", "小微"), rows(list, 5, R.id.fansRank_nickName));
		click(a.findViewById(R.id.fansRank_area_button));
		View area = popup().getContentView();
		((ListView) area.findViewById(R.id.popup_area_listView)).performItemClick(null, 5, 5);
		((ListView) area.findViewById(R.id.popup_subListView)).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("小美", "小微"), rows(list, 2, R.id.fansRank_nickName));
		assertEquals("广州", text(a.getWindow().getDecorView(), R.id.fansRank_area_text));
		assertEquals("sex=0 cityId=440100 industryId=2 count=50 randomData=false userId=1", AddFansTest.last());

		// The on-screen child is used so that this same view's later click state and background
		// can be checked.
		View add = list.getChildAt(0).findViewById(R.id.fansRank_button);
		click(add);
		waitFor(() -> "加粉成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("微粉_小美:13700000003"), contacts());
		assertEquals(new LinkedHashSet<Integer>(Arrays.asList(3)), api().added.get(1));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.delete_fens_number));
		// The button is checked only after the looper has run 2000 ms more.
		idle(2000);
		assertFalse(add.isClickable());
		assertEquals(R.drawable.yijiafen, shadowOf(add.getBackground()).getCreatedFromResId());

		// Swiping row 1 removes 小微, leaving only the added 小美.
		swipe(list, 1);
		assertEquals(Arrays.asList("小美"), rows(list, 1, R.id.fansRank_nickName));

		// a new filter's rows are marked by their own ids, not by the old rows' positions
		click(a.findViewById(R.id.fansRank_area_button));
		area = popup().getContentView();
		((ListView) area.findViewById(R.id.popup_area_listView)).performItemClick(null, 5, 5);
		((ListView) area.findViewById(R.id.popup_subListView)).performItemClick(null, 2, 2);
		reply(list, () -> { });
		// 大伟 now sits at position 0, where 小美 was marked, yet the row is unmarked and clickable.
		assertEquals(Arrays.asList("大伟"), rows(list, 1, R.id.fansRank_nickName));
		assertTrue(button(list, 0).isClickable());
		assertFalse(((FansRankAdapter) list.getAdapter()).recordMap.get(0));
	}

	@Test
	public void historyMarksAddedFansAndARefusedAddIsShown() {
		// Seeds the backend with fans 4 and 7 as already added by user 1.
		api().added.put(1, new LinkedHashSet<Integer>(Arrays.asList(4, 7)));
		login(1, "123456");
		AddFansActivity a = open();
		ListView list = rank(a);
		rows(list, 10, R.id.fansRank_nickName);
		FansRankAdapter adapter = (FansRankAdapter) list.getAdapter();
		// The history arrives asynchronously; isAdd takes the fan id as a string.
		waitFor(() -> adapter.isAdd("4"));
		assertTrue(adapter.isAdd("7"));
		assertFalse(adapter.isAdd("3"));
		// an added fan's row shows "已加粉" and its button sends nothing
		View added = button(list, 1);
		assertEquals(R.drawable.yijiafen, shadowOf(added.getBackground()).getCreatedFromResId());
		assertTrue(adapter.recordMap.get(1));
		assertFalse(adapter.recordMap.get(2));
		// An added row's button sends no request, so no toast appears.
		click(added);
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// a fan the server no longer has
		backend.users.remove(backend.user(5));
		click(list.getChildAt(2).findViewById(R.id.fansRank_button));
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("加粉失败"));
		// The toast carries the server's error code 2 and its message naming fan 5, the fan in row
		// 2.
		assertEquals("加粉失败，错误码：2,错误信息：粉丝不存在：5", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts().isEmpty());
	}

	@Test
	public void aSwipedRowTakesItsMarkAlong() {
		login(1, "123456");
		AddFansActivity a = open();
		ListView list = rank(a);
		rows(list, 10, R.id.fansRank_nickName);
		click(list.getChildAt(1).findViewById(R.id.fansRank_button));
		waitFor(() -> "加粉成功！".equals(ShadowToast.getTextOfLatestToast()));
		idle(2000);
		// After 大伟 at row 1 is added, row 0 is swiped away, so the mark must move up with 大伟 to
		// position 0 and leave 晓琳 unmarked.
		swipe(list, 0);
		assertEquals(Arrays.asList("大伟", "晓琳"), rows(list, 9, R.id.fansRank_nickName).subList(0, 2));
		FansRankAdapter adapter = (FansRankAdapter) list.getAdapter();
		assertTrue(adapter.recordMap.get(0));
		assertFalse(adapter.recordMap.get(1));
		assertTrue(button(list, 1).isClickable());
	}
}
