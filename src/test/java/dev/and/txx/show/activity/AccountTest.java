/*
 * Drives the account screens under Robolectric against the server reached through MyApplication's
 * getTxxShowServer: registration, login with and without remembering, logout, password recovery
 * and change, and the member centre. Static helpers type into fields and wait on toasts, while
 * login() sets the application's user directly so a test can skip the login screen. Tests share
 * the MyApplication singleton's user, its session cache and the User rows in db, so later steps in
 * a test depend on what earlier steps stored there. Asynchronous server replies are awaited by
 * polling AppDriver.runUntil rather than by reading once.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.and.txx.show.host.AppDriver;
import dev.trade.service.bean.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTest {

	/**
	 * Sets text straight on the view with the given id, so no key events or text watchers beyond
	 * setText's own are involved; the cast requires the id to name a TextView.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals text, failing once the 10000 limit passes; the failure
	 * message pairs the expected text with whatever toast was last seen, which is null if none
	 * appeared.
	 */
	static void waitToast(String text) {
		assertTrue(text + " but " + ShadowToast.getTextOfLatestToast(),
				AppDriver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/**
	 * A null result means nobody is logged in, which several assertions rely on.
	 */
	static UserInfo user() {
		return MyApplication.getInstance().getUserInfo();
	}

	/**
	 * setup() runs the whole create, start and resume sequence, so each call gives a new screen
	 * that reads the login state current at that moment.
	 */
	LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Logs in by calling the server directly and storing the returned UserInfo, bypassing the
	 * login screen; a failing server call surfaces as the thrown exception.
	 */
	void login(String name, String pass) throws Exception {
		MyApplication.getInstance().setUserInfo(MyApplication.getInstance().getTxxShowServer().userLogin(name, pass).getUserInfo());
	}

	/**
	 * Switches to the second tab, where the registration form is, fills every field, turns on the
	 * three-month toggle and submits; the user name is always the same fixed text, which the last
	 * registration assertion reads back.
	 */
	void fillRegistration(LoginActivity a, String mobile, String pass, String repass, String mail, String id) {
		a.findViewById(R.id.button_tab2).performClick();
		type(a, R.id.edittext_phone, mobile);
		type(a, R.id.edittext_password, pass);
		type(a, R.id.edittext_repassword, repass);
		type(a, R.id.edittext_e_mail, mail);
		type(a, R.id.edittext_id, id);
		type(a, R.id.edittext_user_name, "用户丁");
		((ToggleButton) a.findViewById(R.id.toggleButton_three_months)).setChecked(true);
		a.findViewById(R.id.button_submit).performClick();
	}

	@Test
	public void registrationRefusesBadFormsAndLogsTheNewUserIn() {
		LoginActivity a = loginScreen();
		// Each of the next four submissions breaks exactly one field (a four-digit mobile,
		// mismatched passwords, an email ending in @, an ID number whose last digit differs) and
		// reads the toast at once without waiting, so these refusals happen before any server
		// call.
		fillRegistration(a, "1234", "a", "a", "", "440103199001011236");
		assertEquals("您的手机号码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
		fillRegistration(a, "13000000009", "a", "b", "", "440103199001011236");
		assertEquals("您的确认密码和密码不符,请重新输入!", ShadowToast.getTextOfLatestToast());
		fillRegistration(a, "13000000009", "a", "a", "bad@", "440103199001011236");
		assertEquals("您的邮箱错误,请重新输入!", ShadowToast.getTextOfLatestToast());
		fillRegistration(a, "13000000009", "a", "a", "", "440103199001011235");
		assertEquals("您的身份证号码错误,请重新输入!", ShadowToast.getTextOfLatestToast());

		// A valid form goes to the server; its success toast arrives asynchronously and is
		// followed by a dialog asking whether to log in now.
		fillRegistration(a, "13000000009", "pw9", "pw9", "user9@mail.example", "440103199001011236");
		waitToast("注册成功！");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功,是否马上登录?", String.valueOf(shadowOf(ask).getMessage()));
		// Accepting the dialog logs the new user in; once user() is non-null, its name must equal
		// the one typed in fillRegistration and the login screen must be finishing.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.runUntil(() -> user() != null, 10000));
		assertEquals("用户丁", user().getUser_name());
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRefusesAWrongPasswordWithTheServersMessage() {
		LoginActivity a = loginScreen();
		type(a, R.id.edittext_user_id, "13000000001");
		type(a, R.id.edittext_psw, "nope");
		a.findViewById(R.id.button_login).performClick();
		// The toast text comes from the server's reply, and the application user stays null after
		// a refused login.
		waitToast("用户名或密码错误");
		assertNull(user());
	}

	@Test
	public void rememberedLoginIsUsedByTheNextStartAndLogoutForgetsIt() {
		LoginActivity a = loginScreen();
		type(a, R.id.edittext_user_id, "13000000001");
		type(a, R.id.edittext_psw, "123456");
		((ToggleButton) a.findViewById(R.id.toggleButton_login)).setChecked(true);
		a.findViewById(R.id.button_login).performClick();
		waitToast("登录成功");
		assertEquals("1", user().getSys_id());
		// On success the login screen reports RESULT_OK to whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13000000001", MyApplication.getInstance().getSessionCacheByKey("login_name"));
		List<User> saved = db.findAll(User.class);
		assertEquals("13000000001", saved.get(0).getName());

		// Clearing only the in-memory user before relaunching shows the next start logs in again
		// from the saved User row alone.
		MyApplication.getInstance().setUserInfo(null);
		AppDriver.launch();
		assertTrue(AppDriver.runUntil(() -> user() != null, 10000));
		// Once a user is present the home screen's login button shows the sign-out drawable.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(R.drawable.txx_sign_out, shadowOf(((android.widget.ImageButton) home
				.findViewById(R.id.ImageButton_index_login)).getDrawable()).getCreatedFromResId());

		// With a user logged in, the login screen's button becomes a logout button; pressing it
		// clears the user and deletes every saved User row, so the next start will not log in.
		LoginActivity again = loginScreen();
		assertEquals("退出登录", ((TextView) again.findViewById(R.id.button_login)).getText().toString());
		again.findViewById(R.id.button_login).performClick();
		waitToast("退出登录!");
		assertNull(user());
		assertTrue(db.findAll(User.class).isEmpty());
	}

	/**
	 * Opens the recovery screen, types mobile and ID number and submits; the caller then waits for
	 * the server's toast.
	 */
	GetPasswordActivity forgot(String mobile, String id) {
		GetPasswordActivity a = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
		type(a, R.id.getpwd_edittext_phone, mobile);
		type(a, R.id.getpwd_edittext_id, id);
		a.findViewById(R.id.getpwd_button_submit).performClick();
		return a;
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() {
		// The same mobile with a matching and then a non-matching ID number must show the server's
		// success and failure messages verbatim.
		forgot("13000000001", "440103199001011236");
		waitToast("操作成功！密码已发送到您的邮箱user1@mail.example");
		forgot("13000000001", "440304198512124569");
		waitToast("操作失败！手机号与身份证号不匹配");
	}

	/**
	 * Builds the change screen from the given intent, checks it pre-fills the logged-in user's
	 * mobile, then types the old password and the new one twice and submits.
	 */
	ResetPasswordActivity change(Intent intent, String old, String now) {
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
		assertEquals("13000000001", ((TextView) a.findViewById(R.id.resetpwd_edittext_phone)).getText().toString());
		type(a, R.id.resetpwd_edittext_old_password, old);
		type(a, R.id.resetpwd_edittext_new_password, now);
		type(a, R.id.resetpwd_edittext_renew_password, now);
		a.findViewById(R.id.resetpwd_button_submit).performClick();
		return a;
	}

	@Test
	public void passwordChangesFromTheMemberCentreAndTheLoginScreen() throws Exception {
		// The member centre and the change screen both read the application user, so the test logs
		// in first.
		login("13000000001", "123456");
		MytxxActivity centre = Robolectric.buildActivity(MytxxActivity.class).setup().get();
		centre.findViewById(R.id.layout_integral_modify_pwd).performClick();
		// The same intent is reused for every change screen opened below, so each instance starts
		// with the member centre's extras.
		Intent fromCentre = shadowOf(centre).getNextStartedActivity();
		change(fromCentre, "wrong", "abc");
		waitToast("操作失败！原密码错误");
		// New and repeated passwords that differ only in letter case are refused locally, so the
		// comparison is case-sensitive and the toast is read without waiting.
		ResetPasswordActivity caseOnly = Robolectric.buildActivity(ResetPasswordActivity.class, fromCentre).setup().get();
		type(caseOnly, R.id.resetpwd_edittext_old_password, "123456");
		type(caseOnly, R.id.resetpwd_edittext_new_password, "Abc");
		type(caseOnly, R.id.resetpwd_edittext_renew_password, "abc");
		caseOnly.findViewById(R.id.resetpwd_button_submit).performClick();
		assertEquals("新密码和确认密码不符，请重新输入!", ShadowToast.getTextOfLatestToast());
		change(fromCentre, "123456", "abc");
		waitToast("操作成功！密码修改成功");
		// Asking the server directly confirms the change took effect: code 1 for the new password
		// and 0 for the old one.
		assertEquals(1, MyApplication.getInstance().getTxxShowServer().userLogin("13000000001", "abc").getCode());
		assertEquals(0, MyApplication.getInstance().getTxxShowServer().userLogin("13000000001", "123456").getCode());

		// While logged in, the login screen's recover-password link reads as a change-password
		// link and opens the change screen; the old password typed here is the one set just above.
		LoginActivity a = loginScreen();
		assertEquals("修改密码", ((TextView) a.findViewById(R.id.txx_tv_getpwd)).getText().toString());
		a.findViewById(R.id.txx_tv_getpwd).performClick();
		Intent fromLogin = shadowOf(a).getNextStartedActivity();
		ResetPasswordActivity reset = change(fromLogin, "abc", "xyz");
		waitToast("操作成功！密码修改成功");
		assertEquals(1, MyApplication.getInstance().getTxxShowServer().userLogin("13000000001", "xyz").getCode());
		// Back on a change screen opened from the login screen leads to the login screen.
		reset.findViewById(R.id.button_modifypwd_back).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeScreenTakesATapOnItsBackgroundFirst() throws Exception {
		login("13000000001", "123456");
		// Touch mode is switched on before the screen is built so focus is handled as on a touch
		// device.
		new Instrumentation().setInTouchMode(true);
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra("type", "login")).setup().get();
		// Robolectric's getCurrentFocus answers what it is given: the window's focus, as Android's does
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		// A single ACTION_DOWN at (1,1) is sent to the background layout, after which the current
		// focus must be the mobile field.
		a.findViewById(R.id.resetpassword_foucus_linear).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.id.resetpwd_edittext_phone, a.getCurrentFocus().getId());
	}

	@Test
	public void memberCentreShowsTheUserAndOpensItsEntries() throws Exception {
		// Without a logged-in user the member centre starts the login screen right away.
		MytxxActivity noLogin = Robolectric.buildActivity(MytxxActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(noLogin).getNextStartedActivity().getComponent().getClassName());

		login("13000000001", "123456");
		MytxxActivity centre = Robolectric.buildActivity(MytxxActivity.class).setup().get();
		assertEquals("用户甲", ((TextView) centre.findViewById(R.id.textview_name)).getText().toString());
		assertEquals("(金卡会员)", ((TextView) centre.findViewById(R.id.textview_card)).getText().toString());
		TextView points = (TextView) centre.findViewById(R.id.textview_money_value);
		// Points arrive asynchronously, so the test polls for the value rather than reading the
		// view once.
		assertTrue(AppDriver.runUntil(() -> "1280".equals(points.getText().toString()), 10000));
		int[] entries = { R.id.layout_self_drive, R.id.layout_integral_memo, R.id.layout_integral_rule };
		// Each entry is a short class name, optionally followed by a colon and the expected
		// urlpage extra; for example the second entry expects NoticeActivity with urlpage
		// point_explain.html, while the first has no extra to check.
		String[] opens = { "OrderManagerTabActivity", "NoticeActivity:point_explain.html", "NoticeActivity:point_rule.html" };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			Intent next = shadowOf(centre).getNextStartedActivity();
			String[] want = opens[i].split(":");
			// getShortClassName gives a package-relative name such as .activity.NoticeActivity,
			// and stripping .activity. leaves the bare class name to compare.
			assertEquals(want[0], next.getComponent().getShortClassName().replace(".activity.", ""));
			if (want.length > 1) {
				assertEquals(want[1], next.getStringExtra("urlpage"));
			}
		}
	}
}
