/*
 * Drives the sign-up and login screens end to end against the local stub server that TestSupport
 * runs as a process, started before and stopped after each test. Covers the confirm dialog's
 * validation messages, a registration that fails while the server is down and succeeds once it is
 * back, the login that follows and the session it stores, and a rejected login.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.gits.gosukabumi.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	/**
	 * Fills a field by id; the view must be a TextView or a subclass, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads whichever alert dialog was shown last, so each call expects the confirm click to raise
	 * a new one.
	 */
	private static String confirmMessage(Activity a) {
		a.findViewById(R.id.confirm).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signUpAsksForUsernameAndMatchingPasswords() {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		assertEquals("Please fill username", confirmMessage(a));
		type(a, R.id.inp_regusername, "andi");
		type(a, R.id.inp_regpassword, "rahasia1");
		type(a, R.id.inp_confirm_password, "rahasia2");
		assertEquals("The password and password confirmation do not match", confirmMessage(a));
		// A mismatch also empties the confirmation field.
		assertEquals("", ((TextView) a.findViewById(R.id.inp_confirm_password)).getText().toString());
	}

	/**
	 * Opens login with the given intent, which is null in the failing-login test, then fills both
	 * fields and presses the button. The result arrives in the background, so callers wait on it.
	 */
	private static LoginActivity login(Intent intent, String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(a, R.id.inp_username, user);
		type(a, R.id.inp_password, password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void signUpRegistersAndOpensLoginWhichStoresTheSession() throws Exception {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(a, R.id.inp_regusername, "andi");
		type(a, R.id.inp_regpassword, "rahasia1");
		type(a, R.id.inp_confirm_password, "rahasia1");
		type(a, R.id.inp_email, "andi@example.com");
		type(a, R.id.inp_first_name, "Andi");
		((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
		// Picks a birthday by confirming the date picker with its preset date. Idling the main
		// looper lets the queued work from that click run before confirm is pressed.
		a.findViewById(R.id.birthday).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Stopping the server here makes the first confirm fail, so the test sees the failure
		// toast and checks that the screen neither finishes nor starts login.
		TestSupport.stopServer();
		a.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("Registration failed. Try again!"));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// startServer begins with fresh data, so the second confirm registers the account from
		// scratch, and the screen finishes after opening login.
		TestSupport.startServer();
		a.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = login(next, "andi", "rahasia1");
		TestSupport.waitFor(() -> login.isFinishing());
		assertEquals("andi", Utils.getSessionUserName(login));
		assertTrue(Utils.isLoggedIn(login));
		// The password must not appear among the stored session values, nor in any address the app
		// requested since the server started.
		assertFalse(login.getSharedPreferences("diallo-session", 0).getAll().containsValue("rahasia1"));
		assertFalse(TestSupport.requests.toString(), TestSupport.requests.toString().contains("rahasia1"));
	}

	@Test
	public void loginWithWrongPasswordShowsFailureAndStoresNoSession() throws Exception {
		// A login with no intent and unknown credentials must show the failure toast, stay open
		// and store no user name.
		LoginActivity login = login(null, "budi", "salah");
		TestSupport.waitFor(() -> ShadowToast.showedToast("Wrong username or password. Try again!"));
		assertFalse(login.isFinishing());
		assertNull(Utils.getSessionUserName(login));
	}
}
