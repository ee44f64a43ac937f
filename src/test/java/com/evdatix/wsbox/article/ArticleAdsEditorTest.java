/*
 * Exercises the ad editor through the JavaScript interface that its web view registers as Android,
 * calling its methods the way the page would. Before each test, open() logs in user 1, reports
 * external storage as mounted, and builds the editor for article Id 1. The picture tests follow
 * one chain: a bridge call opens the photo popup, and a popup button starts the camera or the
 * gallery. That result starts a crop, and the crop result goes back to the page as a javascript:
 * URL holding the Base64 picture. The share tests check the toast text and whether anything is
 * started.
 */
package com.evdatix.wsbox.article;

import static org.junit.Assert.assertEquals;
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
import com.evdatix.wsbox.activity.ArticleADSActivity;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The ad editor page: its "Android" bridge, the photo popup, camera/gallery, crop and share. */
public class ArticleAdsEditorTest extends AppTestBase {
	/**
	 * These are set again in open() before every test, and page, popup and cropped all act on
	 * them.
	 */
	private ArticleADSActivity a;
	private WebView web;
	private Object bridge;

	@Before
	public void open() {
		login(1, "123456");
		// The storage state is set before the activity is built, so the editor sees storage as
		// mounted from its first lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(ArticleADSActivity.class, new Intent().putExtra("Id", 1)).setup().get();
		web = a.findViewById(R.id.article_ads_web);
		bridge = shadowOf(web).getJavascriptInterface("Android");
	}

	/** What the page does: calls a bridge method (on the page's thread in the app). */
	private void page(String method, String... args) throws Exception {
		callBridge(bridge, method, args);
	}

	/** Taps a button of the photo popup the bridge call opened; gives the intent it started. */
	private Intent popup(int button) {
		// The application's latest popup is taken to be the one the preceding bridge call opened.
		// The assertion fails if that popup was never shown or has already closed.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(button).performClick();
		// The result is null if the tapped button started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Answers the crop with a picture; gives the call made into the page. */
	private String cropped(Intent crop, Bitmap picture) {
		// The crop returns its picture as the "data" extra. The activity answers by loading a
		// javascript: URL, which getLastLoadedUrl then reports.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void loadsPreviewAndCameraPictureGoesToTheTop() throws Exception {
		assertEquals(backend.url() + "/ADEmbedding/Preview?userid=1&articleid=1&type=a", shadowOf(web).getLastLoadedUrl());
		page("uploadTopImg");
		Intent camera = popup(R.id.take_photos_bt);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data, because the photo is in the file given as
		// EXTRA_OUTPUT. That is why the crop's data URI must equal that extra.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		// The top block is cropped with aspectX 6 and outputX 300. The 300 by 50 bitmap keeps that
		// 6:1 shape.
		assertEquals(6, crop.getIntExtra("aspectX", 0));
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Bitmap top = Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:showImageCallback('" + Util.bitmapToBase64(top) + "')", cropped(crop, top));
	}

	@Test
	public void galleryPicturesGoToTheirBlock() throws Exception {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The argument names the target block. It comes back as a second, quoted argument of
		// showImageCallback.
		page("uploadImg", "leaderboard");
		Intent pick = popup(R.id.getpic_from_sd);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		assertEquals(40, crop.getIntExtra("outputY", 0));
		Bitmap bottom = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:showImageCallback('" + Util.bitmapToBase64(bottom) + "',\"leaderboard\")", cropped(crop, bottom));

		// uploadEditImg uses a 200-high crop and a different page callback, getEditImg, which
		// carries no block name.
		page("uploadEditImg");
		pick = popup(R.id.getpic_from_sd);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(a).getNextStartedActivity();
		assertEquals(200, crop.getIntExtra("outputY", 0));
		Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		assertEquals("javascript:getEditImg('" + Util.bitmapToBase64(square) + "')", cropped(crop, square));
	}

	@Test
	public void shareDataWithoutACoverSharesNothing() throws Exception {
		// The data has a title and a link but no cover. The bridge shows an error toast and starts
		// no activity.
		page("shareArticle", "{\"bodyid\":\"1\",\"title\":\"微商起步\",\"link\":\"" + backend.url() + "/Article/Share?id=1\"}");
		assertEquals("分享信息有误，无法分享！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareNeedsAPublishedItemAndBackCloses() throws Exception {
		// An empty string counts as an item not yet published.
		page("shareArticle", "");
		assertEquals("请发布后再分享！！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// the page of an article the user has published hands its item to the bridge
		InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		page("shareArticle", sharedItem(html));
		// As on the share screen, the send intent is wrapped in a chooser. The subject holds the
		// title, and the text holds the link and the cover URL.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("微商起步：朋友圈文案的三个要点", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(backend.url() + "/Article/Share?id=1\n" + backend.url() + "/Article/Cover?id=1",
				send.getStringExtra(Intent.EXTRA_TEXT));

		page("turnToBack");
		assertTrue(a.isFinishing());
	}
}
