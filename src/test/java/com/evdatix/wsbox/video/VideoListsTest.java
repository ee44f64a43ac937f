package com.evdatix.wsbox.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.VideoADSActivity;
import com.evdatix.wsbox.activity.VideoEmbeddedActvity;
import com.evdatix.wsbox.activity.VideoSendActivity;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wssucaik.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import stub.backend.Backend;
import stub.backend.VideoApi;

/** The video embedding list (type 2) and the short videos (type 1) with their download. */
public class VideoListsTest extends AppTestBase {

	/** Runs what asks for a page, idles past the screens' 1500 ms delay, waits for the reply (each redraws the list). */
	public static ListAdapter reply(ListView list, Runnable ask) {
		ListAdapter a = list.getAdapter();
		ListAdapter rows = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		int[] replies = { 0 };
		DataSetObserver o = new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		};
		rows.registerDataSetObserver(o);
		ask.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> replies[0] > 0);
		rows.unregisterDataSetObserver(o);
		return rows;
	}

	static String text(ListAdapter a, ListView list, int position, int id) {
		return ((TextView) a.getView(position, null, list).findViewById(id)).getText().toString();
	}

	static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	@Test
	public void embedListPagesBackByTheCursorNewestFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_two_bt).performClick();
		VideoEmbeddedActvity a = started(main, VideoEmbeddedActvity.class);
		ListView list = a.findViewById(R.id.video_embedd_list_view);
		ListAdapter page = reply(list, () -> { });
		// only type 2 videos, the newest ten
		assertEquals(10, page.getCount());
		assertEquals("一分钟画好淡妆", text(page, list, 0, R.id.video_embedd_title_view));
		assertEquals("宝宝辅食怎么做", text(page, list, 9, R.id.video_embedd_title_view));
		// load-more sends the last row's date as ts: the one older video follows
		reply(list, a::onLoad);
		assertEquals(11, page.getCount());
		assertEquals("护肤小课堂：三步补水", text(page, list, 10, R.id.video_embedd_title_view));
		// past the oldest nothing comes and nothing repeats
		reply(list, a::onLoad);
		assertEquals(11, page.getCount());
		// pull-to-refresh starts again from now
		reply(list, a::onRefresh);
		assertEquals(10, page.getCount());
		assertEquals("一分钟画好淡妆", text(page, list, 0, R.id.video_embedd_title_view));
	}

	@Test
	public void embedButtonNeedsLoginThenOpensTheEditor() {
		VideoEmbeddedActvity a = Robolectric.buildActivity(VideoEmbeddedActvity.class).setup().get();
		ListView list = a.findViewById(R.id.video_embedd_list_view);
		ListAdapter page = reply(list, () -> { });
		page.getView(2, null, list).findViewById(R.id.video_embedd_bt_view).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.isFinishing());

		login(1, "123456");
		page.getView(2, null, list).findViewById(R.id.video_embedd_bt_view).performClick();
		Intent ads = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoADSActivity.class.getName(), ads.getComponent().getClassName());
		assertEquals(9, ads.getIntExtra("Id", -1));

		a.findViewById(R.id.video_embedd_help_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.poster_help_cancle_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.video_embedd_back_img).performClick();
		assertTrue(a.isFinishing());
	}

	/** Taps a row's save button; gives the toast the download's outcome shows. */
	private static String save(VideoSendActivity a, ListAdapter page, ListView list, int position) {
		ShadowToast.reset();
		page.getView(position, null, list).findViewById(R.id.video_send_item_popup_bt).performClick();
		assertEquals("开始启动下载...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shortVideosDownloadIntoTheVideoFolderOnce() throws Exception {
		login(1, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.video_view_bt).performClick();
		VideoSendActivity a = started(main, VideoSendActivity.class);
		assertEquals("小视频cool", ((TextView) a.findViewById(R.id.include_title)).getText().toString());
		ListView list = a.findViewById(R.id.video_send_list);
		ListAdapter page = reply(list, () -> { });
		// only type 1 videos, under the list's header
		assertEquals(2, page.getCount());
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("新品口红试色", text(page, list, 0, R.id.video_send_item_describle));
		assertEquals("2016-05-13 10:00:00", text(page, list, 0, R.id.video_send_item_date));

		assertEquals("下载成功", save(a, page, list, 0));
		String url = backend.url() + "/Upload/Video/22.mp4";
		File saved = new File(FileHelper.getDownVideoDir(), url.hashCode() + ".mp4");
		assertArrayEquals(VideoApi.videoBytes(22), Files.readAllBytes(saved.toPath()));
		assertFalse(new File(saved.getPath() + ".tmp").exists());
		// a video already saved is not fetched again
		assertEquals("文件已存在", save(a, page, list, 0));

		a.findViewById(R.id.include_title_rb).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.poster_help_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.include_title_lb).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveNeedsLoginAndARefusedDownloadSaysSo() {
		VideoSendActivity a = Robolectric.buildActivity(VideoSendActivity.class).setup().get();
		ListView list = a.findViewById(R.id.video_send_list);
		ListAdapter page = reply(list, () -> { });
		page.getView(1, null, list).findViewById(R.id.video_send_item_popup_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login(1, "123456");
		backend.route("GET", "/Upload/Video/21.mp4", r -> Backend.Response.text(404, "text/plain", "gone"));
		assertEquals("下载失败请重试", save(a, page, list, 1));
		assertFalse(new File(FileHelper.getDownVideoDir(), (backend.url() + "/Upload/Video/21.mp4").hashCode() + ".mp4").exists());
	}

	@Test
	public void aVideoServedWithoutItsLengthIsSaved() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(VideoApi.videoBytes(22));
			x.close();
		});
		files.start();
		String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/22.mp4";
		JSONObject video = new JSONObject(backend.video.video(22).toString()).put("Cover", "").put("VideoUrl", url);
		backend.route("GET", "/Api/V1.0/Video", r -> Backend.Response.ok(
				new JSONObject().put("Count", 1).put("OtherData", "").put("Items", new JSONArray().put(video))));
		login(1, "123456");
		VideoSendActivity a = Robolectric.buildActivity(VideoSendActivity.class).setup().get();
		ListView list = a.findViewById(R.id.video_send_list);
		ListAdapter page = reply(list, () -> { });
		assertEquals("下载成功", save(a, page, list, 0));
		files.stop(0);
		File saved = new File(FileHelper.getDownVideoDir(), url.hashCode() + ".mp4");
		assertArrayEquals(VideoApi.videoBytes(22), Files.readAllBytes(saved.toPath()));
	}
}
