/*
 * Tests the jokes list and the joke card under Robolectric, using the reply, started and text
 * helpers from VideoListsTest to answer list requests and read rows. On the list, it checks the
 * row layout with an enlarged first character, load-more with no older jokes, copying to the
 * clipboard, opening a card, the help dialog, and the login redirect when logged out. On writing,
 * it checks the two-character minimum. On the card, it checks the text split, the author line, the
 * frame whose transparent window alone opens the photo picker (also on a narrow screen), the crop
 * result shown in the frame, screenshot saving, and a camera result delivered after a recreate.
 */
package com.evdatix.wsbox.video;

import static com.evdatix.wsbox.video.VideoListsTest.reply;
import static com.evdatix.wsbox.video.VideoListsTest.started;
import static com.evdatix.wsbox.video.VideoListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.JokeContentActivity;
import com.evdatix.wsbox.activity.JokesSharedActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.view.MatrixImgRotate;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The jokes list (copy, card, write a joke) reached from the Mine page, and the joke card. */
public class JokesTest extends AppTestBase {

	private static String shown(Activity a, int id) {
		// Text of the TextView with that id in the activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void jokesListCopiesAndMakesCards() {
		// Logged in, the card button opens a card instead of the login screen.
		login(1, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_four_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.mine_jokes).performClick();
		JokesSharedActivity a = started(main, JokesSharedActivity.class);
		ListView list = a.findViewById(R.id.jokes_shared_list_view);
		ListAdapter page = reply(list, () -> { });
		// The first page holds three jokes.
		assertEquals(3, page.getCount());
		// newest first, its first character enlarged
		assertEquals("减", text(page, list, 0, R.id.jokes_text_big));
		assertEquals("肥第一天，饿得想吃人；减肥第二天，又吃回去了。", text(page, list, 0, R.id.jokes_text_normal));
		// The date is shown as year-month-day.
		assertEquals("2016-05-03", text(page, list, 0, R.id.jokes_time_text_view));
		assertEquals("老", text(page, list, 2, R.id.jokes_text_big));
		// load-more from the oldest one's date: no older joke
		reply(list, a::onLoad);
		// No more jokes: the done toast appears, and the adapter keeps its three rows.
		assertEquals("数据已加载完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, page.getCount());

		// getView builds a fresh row for position 1 with no recycled view. Its copy button puts
		// that joke's full text on the clipboard.
		page.getView(1, null, list).findViewById(R.id.jokes_copy_bt_view).performClick();
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("朋友圈里卖面膜的，都是我的好朋友，因为我也在卖面膜。", clip.getText().toString());

		// The share button of the third row opens the card, with the full text in the joke_edit
		// extra.
		page.getView(2, null, list).findViewById(R.id.jokes_shared_bt_view).performClick();
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(JokeContentActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("老板问我为什么迟到，我说梦里在加班，加完班太累又睡过头了。", card.getStringExtra("joke_edit"));

		a.findViewById(R.id.jokes_share_help_bt).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog's poster_help_bt closes it; the title button then finishes the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.poster_help_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.jokes_share_title_lb).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void loggedOutCardAndWritingGoToLogin() {
		JokesSharedActivity a = Robolectric.buildActivity(JokesSharedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.jokes_shared_list_view);
		ListAdapter page = reply(list, () -> { });
		// Logged out, a card request goes to the login screen and also finishes the list.
		page.getView(0, null, list).findViewById(R.id.jokes_shared_bt_view).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		JokesSharedActivity b = Robolectric.buildActivity(JokesSharedActivity.class).setup().get();
		// Writing a joke while logged out goes to login without opening the writing dialog.
		b.findViewById(R.id.jokes_issue_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void writtenJokeNeedsTwoCharacters() {
		login(1, "123456");
		JokesSharedActivity a = Robolectric.buildActivity(JokesSharedActivity.class).setup().get();
		a.findViewById(R.id.jokes_issue_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText edit = d.findViewById(R.id.joke_issue_dialog_edit);
		edit.setText("哈");
		// One character is refused with a toast; the dialog stays open and no card starts.
		d.findViewById(R.id.joke_issue_dialog_button1).performClick();
		assertEquals("段子编写内容最少为2位字符", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		edit.setText("哈哈，今天又是元气满满的一天");
		// Longer text closes the dialog and opens a card with exactly that text.
		d.findViewById(R.id.joke_issue_dialog_button1).performClick();
		assertFalse(d.isShowing());
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(JokeContentActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("哈哈，今天又是元气满满的一天", card.getStringExtra("joke_edit"));

		a.findViewById(R.id.jokes_issue_bt).performClick();
		// The second button cancels: the dialog closes and nothing starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.joke_issue_dialog_button2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A finger tap at (x, y) of the frame's view group, on the frame image that lies on top. */
	private static void tap(ViewGroup frame, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up are 50 ms apart in event time and sent directly, without idling the looper,
		// so the popup must already exist when the tap returns.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void cardTakesAPhotoInTheFrameAndSavesAScreenshot() {
		login(1, "123456");
		JokeContentActivity a = Robolectric.buildActivity(JokeContentActivity.class,
				new Intent().putExtra("joke_edit", "老板问我为什么迟到")).setup().visible().get();
		// The first character is enlarged and the rest shown normally. A logged-in user gets this
		// author line.
		assertEquals("老", shown(a, R.id.joke_content_text_big));
		assertEquals("板问我为什么迟到", shown(a, R.id.joke_content_text_normal));
		assertEquals("———小微", shown(a, R.id.joke_author_text));

		ImageView frameImg = a.findViewById(R.id.img_joke_content_frame_view);
		ViewGroup frame = (ViewGroup) frameImg.getParent();
		// a tap on the frame's border does nothing; one on its transparent window opens the picker
		tap(frame, 5, 5);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		tap(frame, 100, 100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.getpic_from_sd).performClick();
		assertFalse(popup.isShowing());
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/3");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The card uses the system crop action, asking for an output 200 px high.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertEquals(200, crop.getIntExtra("outputY", 0));
		Bitmap photo = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
		// The crop answer carries the bitmap in the data extra, and the frame view shows that same
		// instance.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		MatrixImgRotate shown = a.findViewById(R.id.joke_user_content_pic_view);
		assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());

		File cards = new File(FileHelper.getCardsDir());
		// The screenshot button saves one PNG into the cards directory and shows the success
		// toast.
		a.findViewById(R.id.jokes_content_shot_bt).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File[] saved = cards.listFiles((dir, name) -> name.endsWith(".png"));
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(png);
		View decor = a.getWindow().getDecorView();
		// The saved image is the window's height minus the title bar.
		assertEquals(decor.getHeight() - a.findViewById(R.id.jokes_content_title_layout).getHeight(), png.getHeight());

		a.findViewById(R.id.jokes_content_title_lb).performClick();
		// The title button finishes the card.
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "w180dp")
	public void narrowScreenTapsTheFrameAsDrawn() {
		JokeContentActivity a = Robolectric.buildActivity(JokeContentActivity.class,
				new Intent().putExtra("joke_edit", "老板")).setup().visible().get();
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.img_joke_content_frame_view).getParent();
		// the frame is drawn at 0.9 of its size, 10 down: here its right border, below it nothing
		tap(frame, 175, 100);
		tap(frame, 100, 197);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// A tap inside the window still opens the picker.
		tap(frame, 100, 100);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Taps the frame's window and the popup's camera button; gives the camera intent. */
	private static Intent camera(Activity a) {
		// (100, 100) lies in the frame's transparent window, so this tap opens the picker popup.
		tap((ViewGroup) a.findViewById(R.id.img_joke_content_frame_view).getParent(), 100, 100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.take_photos_bt).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void cancelledCameraCropsNothingAndAPhotoOutlivesARecreation() {
		// Storage is marked mounted, so the camera request gets an output Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<JokeContentActivity> c = Robolectric.buildActivity(JokeContentActivity.class,
				new Intent().putExtra("joke_edit", "老板")).setup().visible();
		// A cancelled camera starts no crop.
		shadowOf(c.get()).receiveResult(camera(c.get()), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// the screen is built again (e.g. turned) while the camera runs
		Intent camera = camera(c.get());
		// The card is destroyed and rebuilt while the camera request is still pending.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// The rebuilt card crops the same Uri the camera was told to write to.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(c.get()).getNextStartedActivity().getData());
	}

	@Test
	public void cardOfALoggedOutUserAndAnEmptyJoke() {
		JokeContentActivity a = Robolectric.buildActivity(JokeContentActivity.class,
				new Intent().putExtra("joke_edit", "笑")).setup().get();
		// A one-character joke fills the big text and leaves the normal text empty. A logged-out
		// user gets the default author line.
		assertEquals("笑", shown(a, R.id.joke_content_text_big));
		assertEquals("", shown(a, R.id.joke_content_text_normal));
		assertEquals("———小王子用户", shown(a, R.id.joke_author_text));

		// With no joke_edit extra, the card shows the empty-joke toast and finishes.
		JokeContentActivity b = Robolectric.buildActivity(JokeContentActivity.class, new Intent()).setup().get();
		assertEquals("段子编辑内容为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
	}
}
