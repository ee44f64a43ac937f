/*
 * Tests the self-card tab end to end against the backend's card API. It covers the card shown in
 * its template, cycling templates, saving to a PNG and sharing, and the edit dialog with its
 * checks, image pickers and publish. myCard logs in, opens the screen, selects the self tab and
 * polls until the name view of template n shows the expected name; an empty name stands for a user
 * with no card. Each test checks both the UI and api(), whose card(id), templates and images hold
 * what the app sent. The edit dialog is found by its tag, and fill enters its nine fields in a
 * fixed order.
 */
package com.evdatix.wsbox.card;

import static com.evdatix.wsbox.card.CardLibraryTest.open;
import static com.evdatix.wsbox.card.CardLibraryTest.text;
import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.PersonalCardActivity;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wssucaik.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.backend.Backend;
import stub.backend.CardApi;

/** My card: the user's card in its template, template change, edit and publish, save and share. */
public class MyCardTest extends AppTestBase {
	/**
	 * Set by myCard, and rebuilt by tests that reopen the screen. click, editor, pick and answer
	 * all act on it.
	 */
	private PersonalCardActivity a;

	@Before
	public void storage() {
		// Storage is marked mounted before each test, ahead of any activity build.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static CardApi api() {
		// card(id) gives a user's stored card as JSON, or null when there is none. templates and
		// images record the template ids and picture bytes the app posted.
		return backend.card;
	}

	/** Logs in, opens the "my card" tab and waits for template n to show. */
	private void myCard(int userId, int n, String name) {
		login(userId, "123456");
		a = open();
		a.findViewById(R.id.person_cards_self_bt).performClick();
		int[] names = { R.id.person_self1_name_text, R.id.person_self2_name_text, R.id.person_self3_name_text,
				R.id.person_self4_name_text, R.id.person_self5_name_text };
		// names[n - 1] maps templates 1 to 5 to their name views, so an n outside 1..5 throws. The
		// condition is polled because the card arrives after the request.
		waitFor(() -> a.findViewById(names[n - 1]) != null && text(a.findViewById(R.id.person_card_self_frame), names[n - 1]).equals(name));
	}

	private static File cardFile(String name) {
		return new File(FileHelper.getCardsDir(), name + ".png");
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		// Idling after each click lets posted work, such as a dialog or a frame change, finish
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View editor() {
		click(R.id.person_edit_bt_view);
		// The edit dialog is a DialogFragment added under the tag personCardEditDialog. Its root
		// view is returned so fields can be searched within it.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("personCardEditDialog")).getView();
	}

	private static void fill(View editor, String... values) {
		// Arguments follow this id order: name, phone, WeChat, QQ, company, job, vocational,
		// address and other. Fewer than nine values throw ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.per_edit_name_edit, R.id.per_edit_phone_edit, R.id.per_edit_wechat_edit, R.id.per_edit_qq_edit,
				R.id.per_edit_company_edit, R.id.per_edit_job_edit, R.id.per_edit_vocational_edit, R.id.per_edit_address_edit,
				R.id.per_edit_other_edit };
		for (int i = 0; i < ids.length; i++) {
			((EditText) editor.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static String save(View editor) {
		editor.findViewById(R.id.per_edit_save_bt).performClick();
		// Returns the latest toast. If a save shows no new toast, an older text is returned.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps an image of the editor, then a button of the photo popup; gives the intent it started. */
	private Intent pick(View editor, int image, int button) {
		editor.findViewById(image).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(button).performClick();
		// Tapping a popup button also closes the popup.
		assertFalse(p.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	private Intent answer(Intent request, Intent data) {
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
		// Returns the activity the result started next, or null when none was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void ownCardShowsInItsTemplateAndFillsTheEditor() throws Exception {
		// TempletId is changed in the stored card before login, so the self tab opens on template
		// 4.
		api().card(2).put("TempletId", 4);
		myCard(2, 4, "周晓梅");
		View card = a.findViewById(R.id.person_self4_save_pic_view);
		assertEquals("13800000002", text(card, R.id.person_self4_phone_text));
		assertEquals("广州市天河区1号", text(card, R.id.person_self4_address_text));
		// The self card hides its QR button entirely, while the library copy shows it.
		assertEquals(View.GONE, card.findViewById(R.id.person_self4_show_erweima_bt).getVisibility());
		// the card's logo and QR code are fetched into the cards folder
		waitFor(() -> new File(FileHelper.getCardsDir(), "logo.png").length() > 0 && new File(FileHelper.getCardsDir(), "qr.png").length() > 0);
		View editor = editor();
		assertEquals("周晓梅", ((EditText) editor.findViewById(R.id.per_edit_name_edit)).getText().toString());
		assertEquals("wx_card01", ((EditText) editor.findViewById(R.id.per_edit_wechat_edit)).getText().toString());
	}

	@Test
	public void changeCyclesTheFiveTemplates() {
		myCard(2, 1, "周晓梅");
		int[] names = { R.id.person_self2_name_text, R.id.person_self3_name_text, R.id.person_self4_name_text,
				R.id.person_self5_name_text, R.id.person_self1_name_text };
		// Each change moves to the next template, 2 through 5 and then back to 1, and the name
		// stays the same.
		for (int id : names) {
			click(R.id.person_change_bt_view);
			assertEquals("周晓梅", text(a.findViewById(R.id.person_card_self_frame), id));
		}
	}

	@Test
	public void saveKeepsMycardRecordsTheTemplateAndShares() throws Exception {
		myCard(2, 1, "周晓梅");
		click(R.id.person_card_share_bt);
		// Sharing before any save only shows a toast and starts nothing.
		assertEquals("请先保存名片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Template 2 is selected before saving, so both the card's TempletId and the templates
		// record must become 2.
		click(R.id.person_change_bt_view);
		click(R.id.person_card_save_img);
		assertEquals("名片保存成功", ShadowToast.getTextOfLatestToast());
		File mycard = new File(FileHelper.getCardsDir(), "mycard.png");
		assertTrue(mycard.length() > 0);
		// The template update reaches the backend after the save, so it is polled for.
		waitFor(() -> api().card(2).getInt("TempletId") == 2);
		assertEquals(2, (int) api().templates.get(2));

		click(R.id.person_card_share_bt);
		// The chooser wraps an ACTION_SEND whose stream is the file URI of mycard.png.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(mycard), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void noCardYetThenEditWithCameraAndGalleryPublishes() throws Exception {
		// User 1 has no card yet, so myCard waits for an empty name in template 1.
		myCard(1, 1, "");
		View editor = editor();
		fill(editor, "林小微", "13800000001", "xiaowei_88", "123456", "微美", "店长", "面膜代理", "广州", "周末休息");

		Intent camera = pick(editor, R.id.per_edit_logo_img_bt, R.id.take_photos_bt);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result has no data; the crop works on the EXTRA_OUTPUT file and asks for a
		// 200-wide output.
		Intent crop = answer(camera, null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		// Finishing the crop starts nothing more, and the picture stays in the editor.
		assertNull(answer(crop, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))));

		Uri picked = Uri.parse("content://media/external/images/media/3");
		Intent gallery = pick(editor, R.id.per_edit_erweima_img_bt, R.id.getpic_from_sd);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		crop = answer(gallery, new Intent().setData(picked));
		assertEquals(picked, crop.getData());
		answer(crop, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565)));

		save(editor);
		shadowOf(Looper.getMainLooper()).idle();
		// A valid save removes the dialog and shows the new name at once. Publishing to the
		// backend finishes later, so card(1) is polled for.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("personCardEditDialog"));
		assertEquals("林小微", text(a.findViewById(R.id.person_card_self_frame), R.id.person_self1_name_text));
		waitFor(() -> api().card(1) != null);
		JSONObject card = api().card(1);
		assertEquals("林小微", card.getString("RealName"));
		assertEquals("13800000001", card.getString("Phone"));
		assertEquals("周末休息", card.getString("Remark"));
		assertEquals(1, card.getInt("TempletId"));
		// The local logo.png and qr.png must match, byte for byte, what was uploaded under 1/logo
		// and 1/qr.
		assertArrayEquals(Files.readAllBytes(new File(FileHelper.getCardsDir(), "logo.png").toPath()), api().images.get("1/logo"));
		assertArrayEquals(Files.readAllBytes(new File(FileHelper.getCardsDir(), "qr.png").toPath()), api().images.get("1/qr"));
		// a second on, the library lists it first
		Thread.sleep(1000);
		// A new screen instance loads its first page of ten, with the new card at position 0 and
		// its job in the industry field.
		ListView list = CardLibraryTest.rows(open(), 10);
		assertEquals("林小微", text(list.getAdapter().getView(0, null, list), R.id.person_card_item_name));
		assertEquals("店长", text(list.getAdapter().getView(0, null, list), R.id.person_card_item_hangye));
	}

	@Test
	public void editorChecksEachFieldAndBothImages() {
		myCard(1, 1, "");
		View editor = editor();
		fill(editor, "", "", "", "", "", "", "", "", "");
		// Each step fills the fields so that one check fails, and expects that check's toast: an
		// empty name, a seven-digit phone, the WeChat value 8xw, an empty QQ, then an empty
		// address.
		assertEquals("昵称不能为空", save(editor));
		fill(editor, "林小微", "1380000", "", "", "", "", "", "", "");
		assertEquals("手机号码格式不正确", save(editor));
		fill(editor, "林小微", "13800000001", "8xw", "", "", "", "", "", "");
		assertEquals("微信号不能为空", save(editor));
		fill(editor, "林小微", "13800000001", "xiaowei_88", "", "", "", "", "", "");
		assertEquals("QQ不能为空", save(editor));
		fill(editor, "林小微", "13800000001", "xiaowei_88", "123456", "微美", "店长", "面膜代理", "", "");
		assertEquals("地址不能为空", save(editor));
		// all fields but no logo or QR code yet: nothing is published
		fill(editor, "林小微", "13800000001", "xiaowei_88", "123456", "微美", "店长", "面膜代理", "广州", "");
		assertEquals("头像或者二维码不能为空", save(editor));
		shadowOf(Looper.getMainLooper()).idle();
		// After the image check fails, the dialog stays added and nothing is posted, since card(1)
		// is still null.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("personCardEditDialog").isAdded());
		assertNull(api().card(1));
	}

	@Test
	public void saveShowsTheCardWhenNoTemplateIsShown() throws Exception {
		// a template id out of 1..5 shows the first template
		api().card(2).put("TempletId", 7);
		myCard(2, 1, "周晓梅");
		waitFor(() -> cardFile("logo").length() > 0 && cardFile("qr").length() > 0);
		// the card fails to load: a save shows the edited card
		backend.route("GET", "/Api/V1.0/Card", r -> Backend.Response.text(500, "text/plain", "down"));
		// The screen is rebuilt after the route change, so its self tab gets the 500 reply instead
		// of the stored card.
		a = open();
		click(R.id.person_cards_self_bt);
		View editor = editor();
		((EditText) editor.findViewById(R.id.per_edit_job_edit)).setText("店长");
		save(editor);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("店长", text(a.findViewById(R.id.person_card_self_frame), R.id.person_self1_job_text));
		// The job field is sent as the card's Title.
		waitFor(() -> "店长".equals(api().card(2).getString("Title")));
	}

	@Test
	public void textOnlySavePublishesTheShownImagesAndKeepsTheStoredCard() throws Exception {
		myCard(2, 1, "周晓梅");
		waitFor(() -> cardFile("logo").length() > 0 && cardFile("qr").length() > 0);
		// without the downloaded files the editor shows the images from their URLs
		assertTrue(cardFile("logo").delete() && cardFile("qr").delete());
		View editor = editor();
		ImageView logo = editor.findViewById(R.id.per_edit_logo_img_bt), qr = editor.findViewById(R.id.per_edit_erweima_img_bt);
		waitFor(() -> logo.getDrawable() != null && qr.getDrawable() != null);
		((EditText) editor.findViewById(R.id.per_edit_job_edit)).setText("店长");
		save(editor);
		waitFor(() -> "店长".equals(api().card(2).getString("Title")));
		// The save also stores the card locally under card_self. Its job, its id and image URLs
		// ending in userId=2, v=0 and the part name are checked there.
		PersonCard stored = (PersonCard) DatasUtil.readObject(a, "card_self");
		assertEquals("店长", stored.getJobName());
		assertEquals(2, stored.getId());
		assertTrue(stored.getLogoUrl().endsWith("userId=2&v=0&part=logo") && stored.getQRCodeUrl().endsWith("userId=2&v=0&part=qr"));
	}
}
