package com.evdatix.wsbox.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.VideoADSActivity;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The video's ad editor page: its "Android" bridge, the photo popup, camera/gallery, crop and share. */
public class VideoAdsEditorTest extends AppTestBase {
	private ActivityController<VideoADSActivity> c;
	private VideoADSActivity a;
	private WebView web;
	private Object bridge;

	@Before
	public void open() {
		login(1, "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		c = Robolectric.buildActivity(VideoADSActivity.class, new Intent().putExtra("Id", 9)).setup();
		a = c.get();
		web = a.findViewById(R.id.video_ads_web);
		bridge = shadowOf(web).getJavascriptInterface("Android");
	}

	/** What the page does: calls a bridge method. */
	private void page(String method, String... args) throws Exception {
		callBridge(bridge, method, args);
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a button of the photo popup the bridge call opened; gives the intent it started. */
	private Intent tap(int button) {
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(button).performClick();
		assertFalse(popup().isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/** Answers the crop with a picture; gives the call made into the page. */
	private String cropped(Intent crop, Bitmap picture) {
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void cameraPictureGoesToTheTopBanner() throws Exception {
		assertEquals(backend.url() + "/ADEmbedding/Preview?userid=1&articleid=9&type=b", shadowOf(web).getLastLoadedUrl());
		page("uploadTopImg");
		Intent camera = tap(R.id.take_photos_bt);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		assertEquals(6, crop.getIntExtra("aspectX", 0));
		assertEquals(50, crop.getIntExtra("outputY", 0));
		Bitmap top = Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:showImageCallback('" + Util.bitmapToBase64(top) + "')", cropped(crop, top));
	}

	@Test
	public void galleryPicturesGoToTheirBlock() throws Exception {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		page("uploadImg", "leaderboard");
		Intent pick = tap(R.id.getpic_from_sd);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		assertEquals(5, crop.getIntExtra("aspectX", 0));
		Bitmap bottom = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:showImageCallback('" + Util.bitmapToBase64(bottom) + "','leaderboard')", cropped(crop, bottom));

		// the page's first block: a square picture; cancel and the dim area only close the popup
		page("firstClick");
		assertNull(tap(R.id.popup_cancle_bt));
		page("firstClick");
		assertNull(tap(R.id.popup_dimiss));
		page("firstClick");
		shadowOf(a).receiveResult(tap(R.id.getpic_from_sd), Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(a).getNextStartedActivity();
		assertEquals(200, crop.getIntExtra("outputX", 0));
		Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:showImageCallback('" + Util.bitmapToBase64(square) + "','AAA')", cropped(crop, square));
	}

	@Test
	public void cancelledCameraOrARecreatedScreenCropsNothing() throws Exception {
		page("uploadTopImg");
		shadowOf(a).receiveResult(tap(R.id.take_photos_bt), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		// the screen is built again (e.g. turned) while the camera runs: its page is loaded anew
		page("uploadTopImg");
		Intent camera = tap(R.id.take_photos_bt);
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void shareDataThatIsNoItemSharesNothing() throws Exception {
		page("shareArticle", "已发布");
		assertEquals("分享信息有误，无法分享！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareNeedsAPublishedVideoAndBackCloses() throws Exception {
		page("shareArticle", "");
		assertEquals("请发布后再分享！！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// the user publishes with the page's form; the page then hands the item to the bridge
		String pageUrl = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection post = (HttpURLConnection) new URL(pageUrl).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = post.getOutputStream();
		out.write("adlink=tel%3A13800000001".getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = post.getInputStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		page("shareArticle", sharedItem(html));
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("微商小王子", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("家电清洗小技巧\n" + backend.url() + "/Article/Share?id=4\n" + backend.url() + "/Upload/Video/9.png",
				send.getStringExtra(Intent.EXTRA_TEXT));

		page("turnToBack");
		assertTrue(a.isFinishing());
	}
}
