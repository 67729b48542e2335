/*
 * Drives the account screens under Robolectric: logging in, logging out from the settings tab,
 * registering, asking for a forgotten password, and the checks that refuse bad input before
 * anything is sent. Each test launches an activity through TestApp, clicks its views, then checks
 * toasts, dialogs, the next started activity and two preference files, client_preferences and
 * SETTING_Infos. Replies come back asynchronously, so they are awaited with TestApp.waitFor
 * conditions on the latest toast or on the activity finishing, not asserted at once.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.stub.AccountCalls;
import com.caltavel.libraryonline.urlfactory.JobResumeUrlFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The account the data file ships. */
	private static final String NAME = "zhangsan";
	/**
	 * Both constants must match the account in the stub server's data, since the login results and
	 * the refilled login form are checked against them.
	 */
	private static final String PASSWORD = "123456";

	/**
	 * Touches TestApp.server() before every test so each one runs against the stub server.
	 */
	@Before
	public void serverUp() {
		TestApp.server();
	}

	@Test
	public void logInOpensMyDocuments() {
		LibraryOnlineActivity main = TestApp.logIn(NAME, PASSWORD);
		assertEquals(text(R.string.login_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("tab_mydocument", main.getTabHost().getCurrentTabTag());
		// 10001 is the id the stub gives the shipped account; DownloadTest uses the same id as its
		// logged-in user.
		assertEquals("10001", UserBase.getUid());
		// The default false means a missing key fails the check, so the flag must really have been
		// written as true.
		assertTrue(prefs().getBoolean("isLogined", false));
	}

	@Test
	public void logOutFromSettingsThenTheLoginFormIsFilledIn() {
		LibraryOnlineActivity main = TestApp.logIn(NAME, PASSWORD);
		main.findViewById(R.id.mainTabSetting).performClick();
		// The settings screen is the activity hosted by the tab just selected, not a newly started
		// one.
		Activity settings = TestApp.currentTab(main);
		Button button = (Button) settings.findViewById(R.id.btn_setting_quick_login);
		// The same button changes its label with the login state: quit-login while logged in, the
		// login title once logged out.
		assertEquals(text(R.string.setting_quit_login), button.getText().toString());

		button.performClick();
		// Quitting is confirmed through a dialog; clicking its sure button logs out.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.dialog_quit_alert), text(dialog.findViewById(R.id.tv_dialog_quit_alert)));
		dialog.findViewById(R.id.btn_dialog_quit_sure).performClick();
		assertEquals(text(R.string.login_btn_title), button.getText().toString());
		// The default here is true, so the check passes only when the flag was written as false,
		// not when it is merely absent.
		assertFalse(prefs().getBoolean("isLogined", true));

		// Logged out, the same button now opens LoginActivity, whose fields must come back filled
		// with the last name and password.
		button.performClick();
		LoginActivity login = TestApp.next(LoginActivity.class);
		assertEquals(NAME, text(login.findViewById(R.id.etTelLogin_input_TelNum)));
		assertEquals(PASSWORD, text(login.findViewById(R.id.etTelLogin_input_TelSecret)));
	}

	@Test
	public void registerRefusesATakenNameThenLogsInTheNewAccount() throws Exception {
		LoginActivity login = TestApp.launch(LoginActivity.class, null);
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = TestApp.next(RegisterActivity.class);
		// An email already held by the shipped account: the server refuses it, the refusal shows
		// as a toast and the register screen stays open.
		fill(register, R.id.etTelRegister_input_TelNum, "zhangsan@mail.example");
		fill(register, R.id.etTelRegister_input_TelSecret, "secret1");
		register.findViewById(R.id.btn_register_btn).performClick();
		waitForToast("该邮箱已被注册");
		assertFalse(register.isFinishing());

		// Only the account field changes; the password field keeps secret1, which is later read
		// back under pwd.
		fill(register, R.id.etTelRegister_input_TelNum, "13912345678");
		register.findViewById(R.id.btn_register_btn).performClick();
		TestApp.waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registration keeps the password in its own preference file, SETTING_Infos, not in
		// client_preferences.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Infos", 0);
		assertEquals("secret1", saved.getString("pwd", ""));

		// After registering, a fresh LoginActivity opens with the new number already in its
		// account field.
		login = TestApp.next(LoginActivity.class);
		assertEquals("13912345678", text(login.findViewById(R.id.etTelLogin_input_TelNum)));
		login.findViewById(R.id.btnLogin_login_btn).performClick();
		TestApp.waitFor(login::isFinishing);
		TestApp.waitForPushSettings();
		// The expected id is looked up in the stub's accounts by name, so the test does not depend
		// on which id the stub hands out.
		assertEquals(AccountCalls.byName(TestApp.server(), "13912345678").getString("id"), UserBase.getUid());
	}

	@Test
	public void aRegistrationPostWithNoSystemProxyReachesTheServer() throws Exception {
		HttpClientUtil http = new HttpClientUtil(RuntimeEnvironment.getApplication());
		// Fetches an access token first, then posts the JSON from JsonNetUtil.registJSON to the
		// person/userRegisterNew URL with no activity involved.
		HttpPostRequest.getAccessToken(HttpPostRequest.getAccessTokenRequest(http, RuntimeEnvironment.getApplication()), null);
		String reply = http.sendRegisterPostRequest(new JobResumeUrlFactory("person", "userRegisterNew").newUrlInstance(),
				JsonNetUtil.registJSON("zhangsan@mail.example", "secret1", 2, "3"));
		// A taken email gives the same status_desc that the register screen shows as a toast in
		// the test above.
		assertEquals("该邮箱已被注册", new JSONObject(reply).getString("status_desc"));
	}

	@Test
	public void forgottenPasswordRefusesAnUnknownEmailAndMailsAKnownOne() {
		LoginActivity login = TestApp.launch(LoginActivity.class, null);
		login.findViewById(R.id.login_forget_pwd).performClick();
		ForgetPwdActivity forget = TestApp.next(ForgetPwdActivity.class);
		fill(forget, R.id.log_username, "nobody@mail.example");
		forget.findViewById(R.id.loginbu).performClick();
		waitForToast("该邮箱未注册");

		// A registered email gets the send_email string as its toast instead of the refusal.
		fill(forget, R.id.log_username, "zhangsan@mail.example");
		forget.findViewById(R.id.loginbu).performClick();
		waitForToast(text(R.string.send_email));
	}

	@Test
	public void emptyNameOrPasswordIsRefusedWithoutARequest() {
		LoginActivity login = TestApp.launch(LoginActivity.class, null);
		// Empty name and empty password are each refused with their own toast.
		login.findViewById(R.id.btnLogin_login_btn).performClick();
		assertEquals(text(R.string.username_empty_alert), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.etTelLogin_input_TelNum, NAME);
		login.findViewById(R.id.btnLogin_login_btn).performClick();
		assertEquals(text(R.string.userpwd_error), ShadowToast.getTextOfLatestToast());
		// No dialog at all was shown; cancelledThenSentAgain shows that a sent request brings up a
		// progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = TestApp.launch(LoginActivity.class, null);
		fill(login, R.id.etTelLogin_input_TelNum, NAME);
		// A wrong password for the shipped account; the server's own message appears as the toast.
		fill(login, R.id.etTelLogin_input_TelSecret, "654321");
		login.findViewById(R.id.btnLogin_login_btn).performClick();
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("isLogined", false));
	}

	@Test
	public void badMobileOrEmailIsRefusedWithoutARequest() {
		RegisterActivity register = TestApp.launch(RegisterActivity.class, null);
		EditText account = (EditText) register.findViewById(R.id.etTelRegister_input_TelNum);
		fill(register, R.id.etTelRegister_input_TelSecret, "secret1");
		// A seven-digit number draws the phone error and an address with no dot after the @ draws
		// the email error, both set on the field rather than toasted.
		account.setText("1391234");
		register.findViewById(R.id.btn_register_btn).performClick();
		assertEquals(text(R.string.phone_error), account.getError().toString());
		account.setText("zhangsan@mail");
		register.findViewById(R.id.btn_register_btn).performClick();
		assertEquals(text(R.string.email_error), account.getError().toString());

		// The forgotten-password screen reports the same email error as a toast instead of a field
		// error.
		ForgetPwdActivity forget = TestApp.launch(ForgetPwdActivity.class, null);
		fill(forget, R.id.log_username, "zhangsan@");
		forget.findViewById(R.id.loginbu).performClick();
		assertEquals(text(R.string.email_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void requestsAreSentAgainAfterTheProgressDialogIsCancelled() {
		LoginActivity login = TestApp.launch(LoginActivity.class, null);
		fill(login, R.id.etTelLogin_input_TelNum, NAME);
		fill(login, R.id.etTelLogin_input_TelSecret, "654321");
		cancelledThenSentAgain(login.findViewById(R.id.btnLogin_login_btn));

		ForgetPwdActivity forget = TestApp.launch(ForgetPwdActivity.class, null);
		fill(forget, R.id.log_username, "nobody@mail.example");
		cancelledThenSentAgain(forget.findViewById(R.id.loginbu));
	}

	/** Sends, cancels the progress dialog, waits for the reply, then sends again: a second reply shows. */
	private static void cancelledThenSentAgain(android.view.View send) {
		// Toast counts are taken relative to this starting count, since earlier toasts in the same
		// test are still counted.
		int toasts = ShadowToast.shownToastCount();
		send.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress);
		// Cancelling the progress dialog must not lose the reply: the first waitFor expects one
		// more toast even so.
		progress.cancel();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		// A second send after the cancel must get its own reply, so the count has to reach two
		// more than at the start.
		send.performClick();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
	}

	private static void fill(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void waitForToast(String message) {
		TestApp.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static SharedPreferences prefs() {
		// The same file SharedPreferencesHelper writes; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("client_preferences", 0);
	}
}
