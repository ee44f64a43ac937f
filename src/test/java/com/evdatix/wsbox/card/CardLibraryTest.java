/*
 * Tests the personal-card screen: the enabled states of its two tab buttons and share button, its
 * help dialog and back button, the login requirement of the self tab, and the card library with
 * its pager of templated cards. open, rows, library and text are static helpers that MyCardTest
 * reuses. rows works like the article helper: it advances the main looper by 1500 ms, then polls
 * until the list holds n data rows. The library test pages by calling the fragment's onLoad twice.
 * The pager test goes from a list click into the card pages, the QR dialog and the save prompt.
 * Saved cards are written to FileHelper.getCardsDir().
 */
package com.evdatix.wsbox.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.PersonalCardActivity;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment1;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment2;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment3;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment4;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment5;
import com.evdatix.wsbox.fragment.PersonCardsFragment;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.view.PersonCardHelpDialog;
import com.evdatix.wsbox.view.QRCodeShowDialog;
import com.evdatix.wssucaik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stub.backend.Backend;

/** The card screen: its tabs, help and back, the login gate, and the card library with its pager. */
public class CardLibraryTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views and first fragment
	 * exist on return.
	 */
	static PersonalCardActivity open() {
		return Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
	}

	/** Idles past the list's 1500 ms delay, then waits for n rows. */
	static ListView rows(PersonalCardActivity a, int n) {
		ListView list = a.findViewById(R.id.person_cards_list_view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Footer rows are subtracted so that only cards are counted.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
		return list;
	}

	static PersonCardsFragment library(PersonalCardActivity a) {
		// The library is whatever fragment sits in person_card_frame. The cast fails if another
		// fragment has replaced it, as in the QR dialog test.
		return (PersonCardsFragment) a.getSupportFragmentManager().findFragmentById(R.id.person_card_frame);
	}

	/**
	 * Looks the id up under the given root, so the caller chooses which view's copy of that id is
	 * read.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void mineRowOpensTheTabbedScreenWithHelpAndBack() {
		login(1, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Frame 3 holds the mine_person_card row, and idling lets the switch run before the
		// lookup.
		main.changeFrame(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.mine_person_card).performClick();
		assertEquals(PersonalCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		PersonalCardActivity a = open();
		// The selected tab shows as a disabled button. At start the library tab is disabled and
		// share is hidden; the self tab reverses both, and going back restores them.
		assertFalse(a.findViewById(R.id.person_cards_bt).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.person_card_share_bt).getVisibility());
		a.findViewById(R.id.person_cards_self_bt).performClick();
		assertFalse(a.findViewById(R.id.person_cards_self_bt).isEnabled());
		assertTrue(a.findViewById(R.id.person_cards_bt).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.person_card_share_bt).getVisibility());
		a.findViewById(R.id.person_cards_bt).performClick();
		assertFalse(a.findViewById(R.id.person_cards_bt).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.person_card_share_bt).getVisibility());

		a.findViewById(R.id.person_card_help_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PersonCardHelpDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.poster_help_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.person_card_back_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myCardWhenLoggedOutGoesToLogin() throws Exception {
		// A file is placed in the cards folder before the logged-out tap, so the test can show
		// that the tap removes it. createNewFile returns false if the file is already there, which
		// fails the test early.
		File saved = new File(FileHelper.getCardsDir(), "123.png");
		assertTrue(saved.createNewFile());
		PersonalCardActivity a = open();
		a.findViewById(R.id.person_cards_self_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The screen stays open and keeps the library tab selected.
		assertFalse(a.isFinishing());
		assertFalse(saved.exists());
		assertFalse(a.findViewById(R.id.person_cards_bt).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.person_card_share_bt).getVisibility());
	}

	@Test
	public void libraryPagesNewestFirstByTheDateCursor() throws Exception {
		PersonalCardActivity a = open();
		// canBack is false while the first list request is pending and becomes true once the rows
		// have arrived.
		assertFalse(a.canBack);
		ListView list = rows(a, 10);
		assertTrue(a.canBack);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("周晓梅", text(first, R.id.person_card_item_name));
		assertEquals("店主", text(first, R.id.person_card_item_hangye));
		assertEquals("护肤彩妆代理，正品保证", text(first, R.id.person_card_item_yewu));
		// load-more continues from the last row's date
		library(a).onLoad();
		list = rows(a, 12);
		assertEquals("何静", text(list.getAdapter().getView(11, null, list), R.id.person_card_item_name));
		// nothing older: the list stays and says so
		library(a).onLoad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The end toast comes after the response, so it is polled for rather than asserted at
		// once. The count of 12 shows that no rows were added or cleared.
		waitFor(() -> "数据已加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void rowOpensThePagerInEachCardsTemplateWithQrAndSave() throws Exception {
		PersonalCardActivity a = open();
		ListView list = rows(a, 10);
		// Clicking position 1 opens the pager on index 1, so the list and the pager share one
		// order.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = a.findViewById(R.id.person_cards_list_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// the second card (李强) has template 2
		waitFor(() -> a.findViewById(R.id.person_self2_name_text) != null);
		// Both fields are read under ge_ren_xin_xi_view, so only the shown template-2 page is
		// checked.
		assertEquals("李强", text(a.findViewById(R.id.ge_ren_xin_xi_view), R.id.person_self2_name_text));
		assertEquals("13900000002", text(a.findViewById(R.id.ge_ren_xin_xi_view), R.id.person_self2_phone_text));
		// With smooth scrolling off, the pager jumps straight to the third card, which uses
		// template 3.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> a.findViewById(R.id.person_self3_name_text) != null);
		assertEquals("王芳", text(a.findViewById(R.id.person_self3_save_pic_view), R.id.person_self3_name_text));

		View card = a.findViewById(R.id.person_self3_save_pic_view);
		View qrButton = card.findViewById(R.id.person_self3_show_erweima_bt);
		// The QR button is visible before the long press, hidden while the save prompt is up, and
		// visible again after a save.
		assertEquals(View.VISIBLE, qrButton.getVisibility());
		qrButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof QRCodeShowDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_show_view).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// long press: no keeps nothing, yes saves the card as a PNG
		File dir = new File(FileHelper.getCardsDir());
		card.findViewById(R.id.person_self3_long_click_view).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.INVISIBLE, qrButton.getVisibility());
		// The negative button only shows a cancel toast.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
		// File.list returns null for a missing directory, so the cards folder must exist. It must
		// also be empty when the test starts for these counts to hold.
		assertEquals(0, dir.list().length);
		card.findViewById(R.id.person_self3_long_click_view).performLongClick();
		// The positive button writes exactly one file, a PNG, into the cards folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("名片保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, qrButton.getVisibility());
		assertEquals(1, dir.list().length);
		assertTrue(dir.list()[0].endsWith(".png"));
	}

	@Test
	public void failedListRequestLetsBackWorkAgain() {
		// A 500 reply to the card list shows that a failed request also sets canBack, so the flag
		// does not stay false.
		backend.route("GET", "/Api/V1.0/Card", r -> Backend.Response.text(500, "text/plain", "down"));
		PersonalCardActivity a = open();
		assertFalse(a.canBack);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> a.canBack);
	}

	@Test
	public void cardWithoutDataShowsTheQrDialog() {
		PersonalCardActivity a = open();
		// All five template fragments are created with null data and the true flag.
		Fragment[] cards = { PersonCardSelfFragment1.newInstance(null, null, null, true), PersonCardSelfFragment2.newInstance(null, null, null, true),
				PersonCardSelfFragment3.newInstance(null, null, null, true), PersonCardSelfFragment4.newInstance(null, null, null, true),
				PersonCardSelfFragment5.newInstance(null, null, null, true) };
		int[] buttons = { R.id.person_self1_show_erweima_bt, R.id.person_self2_show_erweima_bt, R.id.person_self3_show_erweima_bt,
				R.id.person_self4_show_erweima_bt, R.id.person_self5_show_erweima_bt };
		for (int i = 0; i < cards.length; i++) {
			// Each fragment replaces the previous one in the library frame. Idling commits the
			// transaction, so the fragment's QR button can be found and clicked.
			a.getSupportFragmentManager().beginTransaction().replace(R.id.person_card_frame, cards[i]).commit();
			shadowOf(Looper.getMainLooper()).idle();
			a.findViewById(buttons[i]).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof QRCodeShowDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
