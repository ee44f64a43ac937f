package com.evdatix.wsbox.fans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.AddFansActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.FansApi;
import stub.contacts.ContactsProvider;

/** The add-fans screen over the backend and the contacts stand-ins. */
public abstract class FansTestBase extends AppTestBase {
	ActivityController<AddFansActivity> controller;

	@Before
	public void registerContacts() {
		// Registered for each test so the app's contact writes land in it. The toast reset makes a
		// null toast mean none was shown.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		ShadowToast.reset();
	}

	/** The screen keeps its tabs in static fields until it is destroyed, as a real back press does. */
	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	static FansApi api() {
		return backend.fans;
	}

	AddFansActivity open() {
		controller = Robolectric.buildActivity(AddFansActivity.class).setup().visible();
		return controller.get();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(View v) {
		v.performClick();
		// Runs whatever the click posted to the main looper before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void dialogClick(int id) {
		// Lets a pending show run first, so the latest dialog is the one just opened.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits past the tabs' 1500 ms delay for the list to hold n rows; gives their nicknames. */
	static List<String> rows(ListView list, int n, int nameId) {
		idle(1500);
		// Loading happens off the main thread, so the count is polled.
		waitFor(() -> list.getAdapter().getCount() == n);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			// Views are built per position, so rows beyond the visible ones are read too.
			names.add(text(list.getAdapter().getView(i, null, list), nameId));
		}
		return names;
	}

	/** Swipes row `position` of the list to the left past a third of its width. */
	static void swipe(ListView list, int position) {
		// getChildAt takes an on-screen index, and the row must be visible.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		// Worked example for width W: the finger starts at 0.8W, moves to 0.8W-40, then to 0.3W,
		// and lifts at 0.2W. That is a 0.6W drag to the left.
		float[] xs = { x, x - 40, x - list.getWidth() / 2f, x - list.getWidth() * 0.6f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			// All events share down time t and are spaced 10 ms apart.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// Advances the clock so the work the swipe posted can run.
		idle(300);
	}

	static android.widget.PopupWindow popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The phone's contacts as "display name:number". */
	static List<String> contacts() {
		List<String> out = new ArrayList<String>();
		// Phone rows are ordered by _id. The display name of each comes from its raw contact.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.contacts/data"),
				new String[] { "raw_contact_id", "data1" }, "mimetype=?", new String[] { "vnd.android.cursor.item/phone_v2" }, "_id");
		while (c.moveToNext()) {
			Cursor n = RuntimeEnvironment.getApplication().getContentResolver().query(
					Uri.parse("content://com.android.contacts/raw_contacts/" + c.getLong(0)), new String[] { "display_name" }, null, null, null);
			// a clear on another thread may have removed the raw contact already
			if (n.moveToFirst()) {
				out.add(n.getString(0) + ":" + c.getString(1));
			}
			n.close();
		}
		c.close();
		return out;
	}
}
