/*
 * Drives three screens under Robolectric against the test backend and checks what they show and
 * which activities they start. The news list's rows are read through ArticleListTest's rows and
 * text helpers. The intent a tapped row starts carries an ArticleBean, and that same intent is
 * used to build the share screen, so the second half of the first test depends on the first half.
 * The statistics and industry tests log in first. The industry test checks that a choice written
 * to the CashInfo preferences is read back by the mine frame of MainActivity.
 */
package com.evdatix.wsbox.article;

import static com.evdatix.wsbox.article.ArticleListTest.rows;
import static com.evdatix.wsbox.article.ArticleListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.ADSStatisticalActivity;
import com.evdatix.wsbox.activity.ArticleShareActivity;
import com.evdatix.wsbox.activity.IndustryChoiceActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.MoreNewsActivity;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The published items and their share page, the statistics page and the industry choice. */
public class AdsItemsTest extends AppTestBase {

	@Test
	public void publishedItemsOpenTheirSharePage() {
		MoreNewsActivity a = Robolectric.buildActivity(MoreNewsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.more_news_listview);
		// rows advances the looper past the screen's delay and waits until three data rows are
		// loaded, with footers excluded. It returns the unwrapped adapter, so position 0 is the
		// first item.
		ListAdapter items = rows(list, 3);
		assertEquals("微商起步：朋友圈文案的三个要点", text(items, list, 0, R.id.news_title));
		assertEquals("2016-04-13", text(items, list, 0, R.id.main_news_item_time));
		assertEquals("春季护肤先补水", text(items, list, 2, R.id.news_title));
		// The arguments are the row view, its position and its id. Position 1 is the second row,
		// whose item points at share id 2.
		list.performItemClick(items.getView(1, null, list), 1, 1);
		// This pops the intent the click started. The same intent is then passed to buildActivity,
		// so the share screen receives the identical serialized article.
		Intent open = shadowOf(a).getNextStartedActivity();
		ArticleBean item = (ArticleBean) open.getSerializableExtra("article");
		assertEquals(backend.url() + "/Article/Share?id=2", item.getUrl());

		ArticleShareActivity share = Robolectric.buildActivity(ArticleShareActivity.class, open).setup().get();
		assertEquals(item.getUrl(), shadowOf((WebView) share.findViewById(R.id.article_share_webview)).getLastLoadedUrl());
		share.findViewById(R.id.article_share_title_rb).performClick();
		// The share button starts a chooser, and the real send intent is wrapped in it as
		// EXTRA_INTENT. Its text is the title, the link and the cover URL, joined by newlines.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("新手妈妈的第一份待产清单\n" + item.getUrl() + "\n" + backend.url() + "/Article/Cover?id=13",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void statisticsPageOfTheUserClosesFromThePage() throws Exception {
		login(2, "654321");
		ADSStatisticalActivity a = Robolectric.buildActivity(ADSStatisticalActivity.class).setup().get();
		WebView web = a.findViewById(R.id.article_data_web);
		// Only the prefix up to today's date is compared, so anything the URL carries after the
		// date does not matter.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.url() + "/ADEmbedding/Statistics?userId=2&time="
				+ Util.getCurrentTime("yyyy-MM-dd")));
		// The page reaches the activity through the interface registered as Android. callBridge
		// invokes turnToBack on it, as the page script would.
		Object bridge = shadowOf(web).getJavascriptInterface("Android");
		callBridge(bridge, "turnToBack");
		assertTrue(a.isFinishing());
	}

	@Test
	public void chosenIndustryIsStoredAndShownInMine() {
		login(1, "123456");
		IndustryChoiceActivity a = Robolectric.buildActivity(IndustryChoiceActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.industry_gridView);
		// Position 3 is the fourth grid cell. Its name, and its id as a string, are expected in
		// CashInfo, and the activity finishes once the choice is made.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		SharedPreferences cash = a.getSharedPreferences("CashInfo", Context.MODE_PRIVATE);
		assertEquals("食品保健", cash.getString("Industry", null));
		assertEquals("3", cash.getString("Industry_Id", null));
		assertTrue(a.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Frame 3 holds the mine_industry row. Idling the main looper lets the frame switch run
		// before the row is looked up.
		main.changeFrame(3);
		shadowOf(Looper.getMainLooper()).idle();
		TextView row = main.findViewById(R.id.mine_industry);
		assertEquals("选择行业：食品保健", row.getText().toString());
		row.performClick();
		assertEquals(IndustryChoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
