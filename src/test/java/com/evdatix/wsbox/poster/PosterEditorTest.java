/*
 * Drives the poster editor through Robolectric on the main looper and checks the results by
 * pixels. Each test gets a freshly built editor from open(), simulates taps, drags, popup clicks
 * and activity results, then either renders frame_view with poster() or reads the photo view's
 * bitmap with shown(). Touch helpers advance the clock 50 ms per event. popup() and item() reach
 * the popup lists. photo() and cropped() answer the pick and crop intents the editor starts,
 * writing the square to the Uri the editor asked for. Expected colours are the pixel at (1, 1) of
 * drawable resources, so assertions compare against that one sample of each asset.
 */
package com.evdatix.wsbox.poster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.PhosterActivity;
import com.evdatix.wsbox.crop.Crop;
import com.evdatix.wsbox.crop.CropImageActivity;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.TextData;
import com.evdatix.wssucaik.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The poster editor (home tab 3): templates, photo, QR code, text and picture stickers, filters, share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest extends AppTestBase {
	/**
	 * The editor under test, rebuilt before every test. frame is its frame_view: the container all
	 * touches are sent to and the view poster() draws.
	 */
	private PhosterActivity a;
	private ViewGroup frame;

	@Before
	public void open() {
		// Storage is reported as mounted before the activity is built, so the editor sees external
		// storage as available from its first lifecycle step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() runs the lifecycle through resume and makes the activity visible, so frame is
		// laid out and has the width and height that cx(), cy() and poster() use.
		a = Robolectric.buildActivity(PhosterActivity.class).setup().get();
		frame = a.findViewById(R.id.frame_view);
	}

	static void idle() {
		// Runs every task already due on the main looper without moving the clock; delayed tasks
		// stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same stamp, so each event is handed over as a fresh
		// gesture step at the current clock.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// The clock moves 50 ms after each event, so a tap spans 50 ms between down and up and a
		// drag spans 100 ms; posted and delayed work from each event also runs before the next
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The move jumps straight to the end point in one event, and the finger lifts there.
	 */
	static void drag(View v, float x, float y, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	static void later() {
		// A whole second passes; tests call this between gestures so the next touch arrives well
		// after the last one instead of joining it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void click(int id) {
		// Idling after the click lets anything the click posts, such as a popup, appear before the
		// test looks for it.
		a.findViewById(id).performClick();
		idle();
	}

	static PopupWindow popup() {
		// It idles first so a popup shown by posted work exists; the latest popup is returned even
		// if it is already dismissed, which is why tests check isShowing().
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the item at position of a grid or list in a popup. */
	static void item(AdapterView<?> list, int position) {
		// getChildAt counts only laid-out rows, so the adapter position is shifted by the first
		// visible one: position 7 with row 4 first is child 3. A row that is not laid out gives
		// null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The click goes through the list's own item-click path, with the row, its position and
		// its adapter id, as a real tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** What frame_view holds, drawn as the saved poster is. */
	Bitmap poster() {
		// The bitmap matches frame's size, and draw() renders frame with all its children,
		// including sticker handles, as the saved poster is drawn.
		Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(b));
		return b;
	}

	/**
	 * Centre of the frame, where a newly added sticker is placed and sampled.
	 */
	int cx() {
		return frame.getWidth() / 2;
	}

	int cy() {
		return frame.getHeight() / 2;
	}

	static int colour(int drawable) {
		// The resource is decoded at the density Robolectric uses, and only pixel (1, 1) is taken
		// as the asset's colour.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(1, 1);
	}

	static int pixel(ImageView v) {
		// It expects a BitmapDrawable; any other drawable throws a cast error, and no drawable
		// throws a null error.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	static Bitmap shown(PhosterActivity a) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.poster_drop_imageView)).getDrawable();
		// Null while no photo has been chosen, which lets tests assert that filters or QR codes
		// put nothing into the photo view.
		return d == null ? null : d.getBitmap();
	}

	static Bitmap picture(int w, int h, FiltersTest.Paint p) {
		// Same painting as FiltersTest.picture, but at any size.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				b.setPixel(x, y, p.at(x, y));
			}
		}
		return b;
	}

	static Bitmap decode(File f) throws Exception {
		// Reads the whole file and decodes it from memory; if the bytes are not an image, the
		// result is null.
		byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	static void write(Bitmap b, File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless and ignores the quality value, so exact colours survive the round trip
		// that the pixel-equality asserts depend on.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Answers the crop screen's request as it does: the square written to the destination Uri. */
	void cropped(Intent crop, Bitmap square) throws Exception {
		// The crop intent names its destination in EXTRA_OUTPUT. The square is written to that
		// path and the same Uri comes back in the result, as the crop screen answers.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(square, new File(out.getPath()));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		idle();
	}

	/** A photo through the photo area: popup, gallery, crop. */
	void photo(Bitmap square) throws Exception {
		// A tap near the frame's top-left corner lands in the photo area and opens the picker
		// popup.
		tap(frame, 5, 5);
		popup().getContentView().findViewById(R.id.getpic_from_sd).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The content Uri is only passed on to the crop request; the picture itself comes from the
		// square that cropped() writes.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		cropped(shadowOf(a).getNextStartedActivity(), square);
	}

	/** A picture sticker from the bottom menu button's popup: its pager swiped through pages, then the tap. */
	void sticker(int menu, int position, int... pages) {
		click(menu);
		android.support.v4.view.ViewPager pager = popup().getContentView().findViewById(R.id.daili_viewpager);
		// Each listed page is set without animation and then idled, so the pager lays that page
		// out before the next one is set.
		for (int page : pages) {
			pager.setCurrentItem(page, false);
			idle();
		}
		AdapterView<?> grid = null;
		// The current page's grid is the child whose left edge equals the pager's scroll offset.
		// If none matches, grid stays null and item() fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			if (c instanceof AdapterView && c.getLeft() == pager.getScrollX()) {
				grid = (AdapterView<?>) c;
			}
		}
		item(grid, position);
	}

	@Test
	public void templatesFollowThumbnailsAndArrows() {
		// poster_imageView shows the chosen template and poster_horizontalListView is its
		// thumbnail strip.
		ImageView bg = a.findViewById(R.id.poster_imageView);
		AdapterView<?> strip = a.findViewById(R.id.poster_horizontalListView);
		assertEquals(colour(R.drawable.icon_poster_complete_one), pixel(bg));
		View third = strip.getChildAt(2);
		// The third thumbnail is tapped 5 px inside its left edge and 5 px down.
		tap(strip, third.getLeft() + 5, 5);
		assertEquals(colour(R.drawable.icon_poster_complete_three), pixel(bg));
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.item_galley_selected).getVisibility());
		assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.item_galley_selected).getVisibility());
		// The right arrow moves the selection one step, from template three to four, and the
		// strip's marker moves with it.
		click(R.id.poster_middle_right_bt);
		assertEquals(colour(R.drawable.icon_poster_complete_four), pixel(bg));
		assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.item_galley_selected).getVisibility());
		// Five left clicks from template four end on template one (4, 3, 2, 1, 1, 1), so the arrow
		// stops at the first template rather than wrapping.
		for (int i = 0; i < 5; i++) {
			click(R.id.poster_middle_left_bt);
		}
		assertEquals(colour(R.drawable.icon_poster_complete_one), pixel(bg));
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.item_galley_selected).getVisibility());
		// Twenty right clicks from the first template land on the fifteenth, so the arrow stops
		// there rather than running on.
		for (int i = 0; i < 20; i++) {
			click(R.id.poster_middle_right_bt);
		}
		assertEquals(colour(R.drawable.icon_poster_complete_fifteen), pixel(bg));
	}

	@Test
	public void photoIsCroppedSquareShownAt480AndMoves() throws Exception {
		// the source: blue edges, a green middle; the square crop keeps the middle
		File src = new File(a.getCacheDir(), "shot.png");
		// A 300 by 200 source: columns 0 to 49 and 250 to 299 are blue, 50 to 249 green. A centred
		// 200 by 200 crop covers x 50 to 249, all green.
		write(picture(300, 200, (x, y) -> x < 50 ? Color.BLUE : x >= 250 ? Color.BLUE : Color.GREEN), src);
		tap(frame, 5, 5);
		popup().getContentView().findViewById(R.id.getpic_from_sd).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Picking a source closes the picker popup.
		assertFalse(popup().isShowing());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen is asked to write into a file named cropped in the editor's cache
		// directory.
		assertEquals(Uri.fromFile(new File(a.getCacheDir(), "cropped")), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// the crop screen itself
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		screen.findViewById(R.id.crop_done_bt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Bitmap square = decode(new File(a.getCacheDir(), "cropped"));
		// 200 is the shorter side of the 300 by 200 source.
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
		// The crop screen's own result code and intent are handed to the editor unchanged.
		shadowOf(a).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();

		Bitmap photo = shown(a);
		// The 200 px square is shown at 480 by 480. Green at (2, 2) and (477, 477), near opposite
		// corners, shows that no blue edge was kept.
		assertEquals(480, photo.getWidth());
		assertEquals(480, photo.getHeight());
		assertEquals(Color.GREEN, photo.getPixel(2, 2));
		assertEquals(Color.GREEN, photo.getPixel(477, 477));
		assertEquals(Color.GREEN, poster().getPixel(10, 10));

		// drag and pinch move the photo in its view, and open nothing
		ImageView view = a.findViewById(R.id.poster_drop_imageView);
		// Dragging from (100, 100) by (40, 30) sets the image matrix translation to exactly (40,
		// 30).
		drag(frame, 100, 100, 40, 30);
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		assertEquals(40, m[Matrix.MTRANS_X], 0.5);
		assertEquals(30, m[Matrix.MTRANS_Y], 0.5);
		long t = SystemClock.uptimeMillis();
		// Second finger down: the pointer index 1 is shifted into the action. The two fingers
		// start 50 px apart, at x 100 and 150.
		MotionEvent two = MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { at(100, 100), at(150, 100) }, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(two);
		// The fingers spread to x 75 and 175, 100 px apart, so the scale becomes 100 / 50 = 2.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, new int[] { 0, 1 },
				new MotionEvent.PointerCoords[] { at(75, 100), at(175, 100) }, 0, 1, 1, 0, 0, 0, 0));
		view.getImageMatrix().getValues(m);
		assertEquals(2, m[Matrix.MSCALE_X], 0.01);
		// The latest popup is the picker opened earlier, now closed, so neither the drag nor the
		// pinch opened it again.
		assertFalse(popup().isShowing());
	}

	static MotionEvent.PointerCoords at(float x, float y) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		return c;
	}

	@Test
	public void tapWithAStickerSelectedOnlyClearsTheSelection() {
		// Position 0 of the second bottom menu's popup adds a sticker, centred and selected.
		sticker(R.id.poster_bottom_menu_two, 0);
		// The sticker's half size, 48 px: its corner handles sit at cx ± 48, cy ± 48.
		int half = 48;
		// the selected sticker has its handles at the corners
		int handle = poster().getPixel(cx() - half, cy() - half);
		assertNotEquals(colour(R.drawable.thumbnails_001), handle);
		PopupWindow stickers = popup();
		// After a second's pause, a tap far from the sticker, at (5, 5), lands in the photo area.
		later();
		tap(frame, 5, 5);
		// No new popup opened: the latest is still the sticker popup, and it is closed, so the tap
		// only cleared the selection.
		assertTrue(popup() == stickers && !stickers.isShowing());
		// One pixel in from the corner, the sticker's own colour is now visible, because the
		// handles are no longer drawn.
		assertEquals(colour(R.drawable.thumbnails_001), poster().getPixel(cx() - half + 1, cy() - half + 1));
		assertEquals(colour(R.drawable.thumbnails_001), poster().getPixel(cx(), cy()));
	}

	@Test
	public void qrCodeFromTheCameraIsA200PxStickerThatFlips() throws Exception {
		click(R.id.poster_qrcode_bt);
		popup().getContentView().findViewById(R.id.take_photos_bt).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its shot to the Uri in EXTRA_OUTPUT. The result carries no data, so
		// the crop must start from that Uri.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(shot, crop.getData());
		// A 100 by 100 picture: left half red, right half blue.
		cropped(crop, picture(100, 100, (x, y) -> x < 50 ? Color.RED : Color.BLUE));

		Bitmap p = poster();
		// The QR sticker is drawn 200 px wide around the centre. Each 50 px half becomes 100 px,
		// so x − 90 is red, x + 90 is blue and x + 110 is outside the sticker.
		assertEquals(Color.RED, p.getPixel(cx() - 90, cy()));
		assertEquals(Color.BLUE, p.getPixel(cx() + 90, cy()));
		assertNotEquals(Color.BLUE, p.getPixel(cx() + 110, cy()));
		// The QR code becomes a sticker only; the photo view stays empty.
		assertNull(shown(a));
		// the flip handle at the top right corner
		later();
		tap(frame, cx() + 100, cy() - 100);
		// After the flip, the left side shows blue, so the sticker is mirrored horizontally.
		assertEquals(Color.BLUE, poster().getPixel(cx() - 90, cy()));
	}

	@Test
	public void cancelledCameraStartsNoCropAndAShotAfterARecreateIsCropped() {
		click(R.id.poster_qrcode_bt);
		popup().getContentView().findViewById(R.id.take_photos_bt).performClick();
		// With a cancelled camera, nothing further is started, and no crop is requested.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());

		// the editor is built again while the camera is open, as on a turn of the phone
		ActivityController<PhosterActivity> c = Robolectric.buildActivity(PhosterActivity.class).setup();
		c.get().findViewById(R.id.poster_qrcode_bt).performClick();
		popup().getContentView().findViewById(R.id.take_photos_bt).performClick();
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// The rebuilt instance still asks to crop the Uri the first instance gave the camera.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(c.get()).getNextStartedActivity().getData());
	}

	@Test
	public void cropErrorShowsItsMessage() {
		click(R.id.poster_qrcode_bt);
		popup().getContentView().findViewById(R.id.getpic_from_sd).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The picked file does not exist in the cache directory.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.png"))));
		Intent crop = shadowOf(a).getNextStartedActivity();
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// The crop screen fails while setting up and answers with Crop.RESULT_ERROR at once.
		assertEquals(Crop.RESULT_ERROR, shadowOf(screen).getResultCode());
		Intent error = shadowOf(screen).getResultIntent();
		shadowOf(a).receiveResult(crop, Crop.RESULT_ERROR, error);
		// The editor's toast is exactly the error's message, which names the missing file.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png"));
		assertEquals(Crop.getError(error).getMessage(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textStickerTakesTheChosenColourAndRefusesEmptyText() {
		click(R.id.poster_notes_bt);
		PopupWindow p = popup();
		AdapterView<?> colours = p.getContentView().findViewById(R.id.poster_text_color_gv);
		// The colour grid offers 42 colours.
		assertEquals(42, colours.getCount());
		((EditText) p.getContentView().findViewById(R.id.poster_input_edittext)).setText("   ");
		p.getContentView().findViewById(R.id.poster_text_ok_bt).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isShowing());
		assertEquals(0, count(poster(), Color.RED));

		click(R.id.poster_notes_bt);
		p = popup();
		// Colour position 7 is checked as pure Color.RED: more than 20 exact red pixels mean the
		// text sticker was drawn in it.
		item((AdapterView<?>) p.getContentView().findViewById(R.id.poster_text_color_gv), 7);
		((EditText) p.getContentView().findViewById(R.id.poster_input_edittext)).setText(" 包邮 ");
		p.getContentView().findViewById(R.id.poster_text_ok_bt).performClick();
		idle();
		assertFalse(p.isShowing());
		assertTrue(count(poster(), Color.RED) > 20);
	}

	static int count(Bitmap b, int colour) {
		// Only exact matches count, so anti-aliased edge pixels of text add nothing.
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += b.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void filtersWorkOnTheUnfilteredPhotoAndOriginalGivesItBack() throws Exception {
		// A 60 by 60 gradient, so every filter changes some pixel.
		Bitmap square = picture(60, 60, (x, y) -> Color.rgb(x * 4, y * 4, 90));
		click(R.id.poster_bottom_menu_one);
		// Choosing a filter before any photo exists leaves the photo view empty.
		item((AdapterView<?>) popup().getContentView().findViewById(R.id.lvjing_listview), 3);
		assertNull(shown(a));
		photo(square);
		Bitmap crop = shown(a);
		int[] original = FiltersTest.pixels(crop);
		// There are 13 filters; position 12 is the original, which gives the picture back
		// unchanged.
		assertEquals(13, TextData.getFilters().size());
		for (int f : new int[] { 1, 3, 12 }) {
			click(R.id.poster_bottom_menu_one);
			PopupWindow p = popup();
			item((AdapterView<?>) p.getContentView().findViewById(R.id.lvjing_listview), f);
			assertFalse(p.isShowing());
			// The expected result is each filter applied to the unfiltered crop. A second filter
			// must therefore start from the crop, not from the previous result, for the match to
			// hold.
			int[] expected = FiltersTest.pixels(FiltersTest.apply(f, crop));
			// The shown bitmap is polled until it matches the expected pixels.
			waitFor(() -> shown(a) != null && java.util.Arrays.equals(expected, FiltersTest.pixels(shown(a))));
		}
		// After the original is chosen at position 12, the first crop is back pixel for pixel.
		assertArrayEquals(original, FiltersTest.pixels(shown(a)));
	}

	@Test
	public void pictureStickersComeFromTheTappedPage() {
		// Position 6 on the first page of menu two is thumbnails_012. The sticker is then dragged
		// 100 px left to clear the centre for the next one.
		sticker(R.id.poster_bottom_menu_two, 6);
		assertEquals(colour(R.drawable.thumbnails_012), poster().getPixel(cx(), cy()));
		later();
		drag(frame, cx(), cy(), -100, 0);
		sticker(R.id.poster_bottom_menu_three, 4);
		assertEquals(colour(R.drawable.thumbnails_021), poster().getPixel(cx(), cy()));
		later();
		drag(frame, cx(), cy(), 100, 0);
		// 账海外购: page 2 holds the ninth picture
		sticker(R.id.poster_bottom_menu_four, 0, 2);
		assertEquals(colour(R.drawable.thumbnails_035), poster().getPixel(cx(), cy()));
		later();
		drag(frame, cx(), cy(), 0, -100);
		// past the last page it bounces back to page 2, then a swipe back to page 1
		sticker(R.id.poster_bottom_menu_four, 7, 3, 1);
		Bitmap p = poster();
		// All four stickers keep their places: the new one in the centre, the others left, right
		// and above by 100 px.
		assertEquals(colour(R.drawable.thumbnails_034), p.getPixel(cx(), cy()));
		assertEquals(colour(R.drawable.thumbnails_012), p.getPixel(cx() - 100, cy()));
		assertEquals(colour(R.drawable.thumbnails_021), p.getPixel(cx() + 100, cy()));
		assertEquals(colour(R.drawable.thumbnails_035), p.getPixel(cx(), cy() - 100));
	}

	@Test
	public void stickersZoomDoubleTapAndDelete() {
		sticker(R.id.poster_bottom_menu_three, 0);
		int c = colour(R.drawable.thumbnails_004);
		// A fresh 96 px sticker does not reach cx + 70.
		assertNotEquals(c, poster().getPixel(cx() + 70, cy() + 70));
		// the zoom handle at the bottom right corner
		later();
		// Dragging the bottom-right handle at +48 outward by 40 puts the corner at 48 + 40 = 88,
		// so cx + 70 is now inside.
		drag(frame, cx() + 48, cy() + 48, 40, 40);
		assertEquals(c, poster().getPixel(cx() + 70, cy() + 70));
		later();
		tap(frame, cx(), cy());
		// A double tap on the sticker leaves it in place at the centre.
		tap(frame, cx(), cy());
		assertEquals(c, poster().getPixel(cx(), cy()));
		// the delete handle, now at the zoomed sticker's top left
		later();
		// The sticker grew evenly about its centre, so the delete handle moved to cx − 88, cy −
		// 88.
		tap(frame, cx() - 88, cy() - 88);
		assertNotEquals(c, poster().getPixel(cx(), cy()));
	}

	@Test
	public void shareNeedsNetworkAndLoginThenSharesTheSavedPoster() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline check.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, sharing shows the network toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.poster_share_bt);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(net);
		click(R.id.poster_share_bt);
		// Logged out, sharing opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login(1, "123456");
		sticker(R.id.poster_bottom_menu_two, 2);
		click(R.id.poster_share_bt);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		File saved = new File(image.getPath());
		// The poster is saved in the image directory under a ten-digit name ending in .png.
		assertEquals(new File(FileHelper.getImgDir()), saved.getParentFile());
		assertTrue(saved.getName().matches("\\d{10}\\.png"));
		Bitmap png = decode(saved);
		// The saved PNG has the frame's width and holds the sticker at the centre and the first
		// template at (3, 3).
		assertEquals(frame.getWidth(), png.getWidth());
		assertEquals(colour(R.drawable.thumbnails_005), png.getPixel(cx(), cy()));
		assertEquals(colour(R.drawable.icon_poster_complete_one), png.getPixel(3, 3));
		// The last toast names the saved path.
		assertEquals("已保存至：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpIsThePosterHelpAndBackCloses() {
		click(R.id.poster_help_bt);
		Dialog d = ShadowDialog.getLatestDialog();
		LinearLayout lines = d.findViewById(R.id.poster_help_content);
		// The help dialog has one child view per help line, each carrying that line's text.
		assertEquals(TextData._poster_help.length, lines.getChildCount());
		assertEquals(TextData._poster_help[2], ((TextView) lines.getChildAt(2)).getText().toString());
		d.findViewById(R.id.poster_help_cancle_bt).performClick();
		assertFalse(d.isShowing());
		click(R.id.poster_back_bt);
		// The back button finishes the editor.
		assertTrue(a.isFinishing());
	}
}
