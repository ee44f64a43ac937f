/*
 * Tests the ads menu, the list of articles for embedding and the article detail screen. It also
 * provides the rows and text helpers that other test classes import. rows lets the main looper
 * pass the screens' 1500 ms delay, polls until the adapter holds a given number of data rows, and
 * unwraps a header-wrapped adapter so positions match the data. The paging tests call onLoad
 * directly and check counts and titles after each load. The type tabs are clicked by position. In
 * the embed test the button is tried before and after login, so the order of its steps matters.
 */
package com.evdatix.wsbox.article;

import static com.evdatix.wsbox.video.VideoListsTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.ADSActivity;
import com.evdatix.wsbox.activity.ArticleADSActivity;
import com.evdatix.wsbox.activity.ArticleDetailedActivity;
import com.evdatix.wsbox.activity.ArticleImplantedActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.VideoEmbeddedActvity;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.view.HorizontalListView;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** ADSActivity's menu, the article list with its type tabs and paging, and an article's page. */
public class ArticleListTest extends AppTestBase {

	/** Idles past the screens' 1500 ms delay, then waits for the list to hold n rows. */
	static ListAdapter rows(ListView list, int n) {
		// Advancing the looper clock by the full delay runs the delayed first load. Less than 1500
		// ms would leave it pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// waitFor polls the condition, so a count reached after the response arrives still passes.
		// Footer views are subtracted: ten rows plus one footer give getCount 11, and the check
		// compares 10.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
		ListAdapter a = list.getAdapter();
		// A ListView with headers or footers hands back a HeaderViewListAdapter. Unwrapping it
		// makes position 0 the first data row and keeps the footer out of the count.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Builds a fresh row view for the position, with no convertView, and reads one child's text by
	 * id.
	 */
	static String text(ListAdapter a, ListView list, int position, int id) {
		return ((TextView) a.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void adsMenuOpensArticlesAndVideos() {
		ADSActivity a = Robolectric.buildActivity(ADSActivity.class).setup().get();
		a.findViewById(R.id.article_bt_view).performClick();
		assertEquals(ArticleImplantedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.video_bt_view).performClick();
		assertEquals(VideoEmbeddedActvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The left title button finishes the menu.
		a.findViewById(R.id.include_title_lb).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void listPagesBackByTheCursorAndFiltersByType() {
		ArticleImplantedActivity a = Robolectric.buildActivity(ArticleImplantedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.artical_implant_listview);
		// The first page holds ten rows. Row 0 is checked for rank, title, reader count and full
		// timestamp.
		ListAdapter page = rows(list, 10);
		assertEquals("1", text(page, list, 0, R.id.article_item_rank));
		assertEquals("微商起步：朋友圈文案的三个要点", text(page, list, 0, R.id.item_article_implant_title));
		assertEquals("5158", text(page, list, 0, R.id.article_implant_items_reader_num));
		assertEquals("2016-04-12 09:00:00", text(page, list, 0, R.id.article_implant_item_time));
		// load-more sends the last row's date: the two older articles of the type follow
		a.onLoad();
		page = rows(list, 12);
		assertEquals("售后处理的三句话", text(page, list, 11, R.id.item_article_implant_title));
		// past the last one nothing more comes
		assertEquals(12, reply(list, a::onLoad).getCount());
		// another tab lists only its own type
		HorizontalListView tabs = a.findViewById(R.id.artical_implant_title_listview);
		// The click passes a null view, and only position 1 selects the second type. That type has
		// a single article.
		tabs.performItemClick(null, 1, 1);
		page = rows(list, 1);
		assertEquals("新手妈妈的第一份待产清单", text(page, list, 0, R.id.item_article_implant_title));
	}

	@Test
	public void aListThatFitsLoadsNoMoreByItself() {
		ArticleImplantedActivity a = Robolectric.buildActivity(ArticleImplantedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.artical_implant_listview);
		RefreshLayout refresh = a.findViewById(R.id.artical_implant_refresh);
		rows(list, 10);
		HorizontalListView tabs = a.findViewById(R.id.artical_implant_title_listview);
		tabs.performItemClick(null, 1, 1);
		rows(list, 1);
		// After switching to the one-row tab, the refresh layout is not loading.
		assertFalse(refresh.isLoading);
		// the next tab's rows are its own ten, nothing older appended
		tabs.performItemClick(null, 0, 0);
		ListAdapter page = rows(list, 10);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < page.getCount(); i++) {
			titles.add(text(page, list, i, R.id.item_article_implant_title));
		}
		// Ten distinct titles show that switching back replaced the single row instead of
		// appending to it.
		assertEquals(10, titles.size());
		// scrolled to its end, a long list loads more
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refresh.isLoading);
	}

	@Test
	public void rowOpensArticleAndEmbedNeedsLogin() {
		ArticleImplantedActivity a = Robolectric.buildActivity(ArticleImplantedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.artical_implant_listview);
		ListAdapter page = rows(list, 10);
		list.performItemClick(page.getView(2, null, list), 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailedActivity.class.getName(), detail.getComponent().getClassName());
		// Position 2 is the third row, and its article id is 3.
		assertEquals(3, ((ArticleBean) detail.getSerializableExtra("article")).getId());

		// Each getView call builds a new row, so the button is looked up again after login. While
		// logged out, the same button starts LoginActivity.
		page.getView(2, null, list).findViewById(R.id.article_item_implant_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login(1, "123456");
		page.getView(2, null, list).findViewById(R.id.article_item_implant_bt).performClick();
		Intent ads = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleADSActivity.class.getName(), ads.getComponent().getClassName());
		// The editor gets the article id under the Id extra, the same key the editor test builds
		// ArticleADSActivity with.
		assertEquals(3, ads.getIntExtra("Id", -1));

		a.findViewById(R.id.actical_implant_help_bt).performClick();
		// The help button shows a dialog, and the dialog's own button dismisses it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.poster_help_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailShowsTheArticleAndOpensTheEditor() {
		// The bean is built by hand with only an id and a URL, so this test does not depend on the
		// list.
		ArticleBean bean = new ArticleBean();
		bean.setId(5);
		bean.setUrl(backend.url() + "/Article/5");
		login(1, "123456");
		ArticleDetailedActivity a = Robolectric.buildActivity(ArticleDetailedActivity.class,
				new Intent().putExtra("article", bean)).setup().get();
		assertEquals("优质热文", ((TextView) a.findViewById(R.id.include_title)).getText().toString());
		assertEquals(backend.url() + "/Article/5", shadowOf((android.webkit.WebView) a.findViewById(R.id.help_webview)).getLastLoadedUrl());
		// The right title button opens the editor with the shown article's id, 5 here.
		a.findViewById(R.id.include_title_rb).performClick();
		Intent ads = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleADSActivity.class.getName(), ads.getComponent().getClassName());
		assertEquals(5, ads.getIntExtra("Id", -1));
	}
}
