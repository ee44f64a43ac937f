package com.evdatix.wsbox.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.evdatix.wsbox.AppTestBase;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wssucaik.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.AccountApi;

/** Taps, typing and what the user sees, for the start and account screens. */
public abstract class ScreenTestBase extends AppTestBase {

	static AccountApi api() {
		return backend.account;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted, so callers can check the result at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		// Idling first lets a dialog shown through a post be the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a button of the dialog on top (dialog_button1 = confirm, dialog_button2 = cancel). */
	static void dialogClick(int id) {
		dialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity; returns it once it has closed or shown a toast. */
	static LoginActivity signIn(String phone, String password) {
		// Clears earlier toasts, so a non-null toast() means this login produced it.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_name, phone);
		type(login, R.id.login_password1, password);
		click(login, R.id.login_button);
		// Returns on the first toast or on closing, whichever comes first.
		waitFor(() -> login.isFinishing() || toast() != null);
		return login;
	}
}
