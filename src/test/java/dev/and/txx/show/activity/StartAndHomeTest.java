/*
 * Robolectric tests for app start and the home screen. They cover the splash screen's login, store
 * and ini loading and its version-update flow, then the home grid, hotline and login button. They
 * also cover the options menu's log, cache, settings, about and exit entries, and the notice,
 * about, settings and feedback screens. Uploads are checked by searching what the test server
 * received, background work is awaited with AppDriver.runUntil polls, and version records added to
 * the server data decide whether start asks to update, forces the update or goes straight home.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.and.common.BaseProperties;
import dev.and.common.CommonHelper;
import dev.and.common.Logger;
import dev.and.data.client.HttpCacheClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.TXXTotalStoreInfo;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.and.txx.show.host.AppDriver;
import dev.trade.mybatis.model.MOBLogInfo;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.server.ServerData;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.MOBDeviceInfo;
import dev.trade.service.bean.TXXUserOpinion;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest extends ScreenTest {

	/**
	 * Returns the first object of the given class that the server has received, or null when none
	 * has arrived yet, which lets the polls wait on it.
	 */
	static Object received(Class<?> cls) {
		for (Object o : ServerData.get().received) {
			if (cls.isInstance(o)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Returns null when no toast has been shown.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startShowsVersionUploadsDeviceLogsInFillsStoresAndIniThenOpensHome() {
		// A saved local user makes start sign in on its own, which is why user info is expected
		// afterwards.
		db.save(new User(1, "13000000001", "123456"));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launch).create();
		// The version text is set during create, before start runs the loading steps.
		assertTrue(((TextView) splash.get().findViewById(R.id.show_process)).getText().toString().startsWith("当前版本[1]"));
		splash.start().resume().visible();
		// Start loads in the background, so up to 30 s are allowed for the home screen to be
		// started.
		Intent next = AppDriver.nextStarted(30000);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(AppDriver.runUntil(() -> received(MOBDeviceInfo.class) != null
				&& MyApplication.getInstance().getUserInfo() != null, 10000));
		assertEquals("1", MyApplication.getInstance().getUserInfo().getSys_id());
		// The four stores from the server are saved in the local database, and the ini fetched at
		// start holds the GPS fee of 20.
		assertEquals(4, db.findAll(TXXTotalStoreInfo.class).size());
		assertEquals("20", MyApplication.getInstance().getIniFile().ReadString("pay", "gps", null));
		assertTrue(splash.get().isFinishing());
	}

	/**
	 * Adds version 2 of soft 1 to the server data. With forceup 0 start asks first, and with 1 it
	 * goes straight to the download dialog.
	 */
	static MOBVerInfo newer(int forceup) {
		MOBVerInfo v = new MOBVerInfo();
		v.setSoftID(1);
		v.setSoftVersion(2);
		v.setSoftPath("file/update/txxshow.apk");
		v.setForceup(forceup);
		ServerData.get().versions.add(v);
		return v;
	}

	static AlertDialog dialogSaying(final String text) {
		// Polls until the latest alert is showing and its message contains the text, and the text
		// doubles as the failure message.
		assertTrue(text, AppDriver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionAsksAndNotUpdatingGoesHome() {
		newer(0);
		AppDriver.launch();
		AlertDialog ask = dialogSaying("有新版本(2)");
		// Declining the update lets start carry on to the home screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(IndexActivity.class.getName(), AppDriver.nextStarted(30000).getComponent().getClassName());
	}

	@Test
	public void updatingDownloadsThePackageWithProgressAndAsksToInstallIt() {
		newer(0);
		WelcomeActivity splash = (WelcomeActivity) AppDriver.launch();
		// Two confirmations are needed before the package is fetched: the update prompt and then
		// the download prompt.
		dialogSaying("有新版本(2)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialogSaying("下载最新版本(2)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = AppDriver.nextStarted(30000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file at the install intent's path is the downloaded package, and its length must
		// match what the server serves.
		assertEquals(40262, new File(install.getData().getPath()).length());
		android.widget.SeekBar bar = (android.widget.SeekBar) splash.findViewById(R.id.seekbar);
		assertEquals(100, bar.getProgress());
		assertEquals("the bar is full", bar.getMax(), bar.getProgress());
		assertEquals("更新包下载完成！", ((TextView) splash.findViewById(R.id.show_process)).getText().toString());
	}

	@Test
	public void forcedUpdateDoesNotAsk() {
		newer(1);
		AppDriver.launch();
		AlertDialog update = dialogSaying("下载最新版本(2)");
		assertEquals("系统更新", String.valueOf(shadowOf(update).getTitle()));
	}

	IndexActivity home() {
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	@Test
	public void homeGridEntriesOpenTheirScreens() {
		IndexActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// Entries are listed by grid index, and NoticeActivity entries also name the page passed
		// as "urlpage". Index 5, the hotline, opens a dialog instead and has its own test.
		String[] opens = { "RentCartActivity", "NoticeActivity:book_dj.html", "NoticeActivity:book_buy.html",
				"NoticeActivity:activity.html", "MytxxActivity", null, "FacilitatePeopleIndexActivity",
				"NoticeActivity:introduction.html", "FeedbackActivity" };
		for (int i = 0; i < opens.length; i++) {
			if (opens[i] == null) {
				continue;
			}
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			String[] want = opens[i].split(":");
			// Short class names here look like ".activity.RentCartActivity", so stripping
			// ".activity." leaves the bare name.
			assertEquals(want[0], next.getComponent().getShortClassName().replace(".activity.", ""));
			if (want.length > 1) {
				assertEquals(want[1], next.getStringExtra("urlpage"));
			}
		}
	}

	@Test
	public void hotlineAsksThenDials() {
		IndexActivity home = home();
		((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 5, 5);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("拨打客服热线 4000000000？",
				((TextView) ask.findViewById(R.id.txx_mobile_ask_dlg_tv)).getText().toString());
		// No call is placed until the dialog's OK button is pressed.
		assertNull(shadowOf(home).getNextStartedActivity());
		((Button) ask.findViewById(R.id.txx_mobile_bt_exit_ok)).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		assertFalse(ask.isShowing());
	}

	static int image(IndexActivity home) {
		// Gives the resource id that the button's current drawable was made from, which tells the
		// signed-in and signed-out images apart.
		return shadowOf(((ImageButton) home.findViewById(R.id.ImageButton_index_login)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginButtonShowsSignedInOrOut() throws Exception {
		IndexActivity home = home();
		assertEquals(R.drawable.txx_sign_in, image(home));
		home.findViewById(R.id.ImageButton_index_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		MyApplication.getInstance().setUserInfo(MyApplication.getInstance().getTxxShowServer()
				.userLogin("13000000001", "123456").getUserInfo());
		// Signing in through the server does not refresh the button, so loginButtonSwitch is
		// called by hand.
		home.loginButtonSwitch();
		assertEquals(R.drawable.txx_sign_out, image(home));
		home.findViewById(R.id.ImageButton_index_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out finishes in the background, so the test waits for the user info to be
		// cleared.
		assertTrue(AppDriver.runUntil(() -> MyApplication.getInstance().getUserInfo() == null, 10000));
		assertEquals(R.drawable.txx_sign_in, image(home));
		assertEquals("退出登录!", toast());
	}

	RoboMenu menu(IndexActivity home) {
		// onCreateOptionsMenu fills a test menu. The item ids are 1 clear log, 2 upload log, 3
		// settings, 4 about, 5 exit and 6 clear cache.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void homeMenuOpensSettingsAndAboutAndExits() {
		IndexActivity home = home();
		RoboMenu menu = menu(home);
		assertEquals("设置", menu.findItem(3).getTitle().toString());
		home.onOptionsItemSelected(menu.findItem(3));
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("关于", menu.findItem(4).getTitle().toString());
		home.onOptionsItemSelected(menu.findItem(4));
		assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(menu.findItem(5));
		// Exit asks first, and confirming it finishes the home screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.runUntil(() -> home.isFinishing(), 1000));
	}

	@Test
	public void homeMenuClearsAndUploadsTheLog() {
		IndexActivity home = home();
		for (int i = 0; i < 600; i++) {
			Logger.i("line " + i);
		}
		home.onOptionsItemSelected(menu(home).findItem(2));
		assertTrue(AppDriver.runUntil(() -> received(MOBLogInfo.class) != null, 10000));
		String sent = ((MOBLogInfo) received(MOBLogInfo.class)).getLogContent();
		assertTrue(sent.contains("line 599"));
		assertFalse(sent.contains("line 50\n"));
		assertTrue(AppDriver.runUntil(() -> "日志上传成功".equals(toast()), 5000));

		File log = new File(CommonHelper.Path.getBaseLogFull() + BaseProperties.getProperty("log_file_name"));
		assertTrue(log.exists());
		// Clearing the log asks first and then deletes the file that the upload read.
		home.onOptionsItemSelected(menu(home).findItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.runUntil(() -> !log.exists(), 1000));
	}

	@Test
	public void homeMenuClearsTheCachedCalls() throws Exception {
		IndexActivity home = home();
		// The cached proxy answers getUserPoint from its cache, so a point change on the server is
		// not seen until the cache is cleared.
		InfTxxShow cached = (InfTxxShow) HttpCacheClassFactory.getInstance().getServiceClass(InfTxxShow.class);
		int before = cached.getUserPoint("1");
		ServerData.get().points.put("1", before + 1);
		assertEquals(before, cached.getUserPoint("1").intValue());
		home.onOptionsItemSelected(menu(home).findItem(6));
		// A new proxy is taken after clearing, and it now reads the raised value from the server.
		cached = (InfTxxShow) HttpCacheClassFactory.getInstance().getServiceClass(InfTxxShow.class);
		assertEquals(before + 1, cached.getUserPoint("1").intValue());
	}

	@Test
	public void noticePagesLoadBaseUrlsPages() throws Exception {
		for (String page : new String[] { "book_dj.html", "book_buy.html", "activity.html", "introduction.html",
				"point_explain.html", "point_rule.html" }) {
			Intent intent = new Intent(context, NoticeActivity.class).putExtra("urlpage", page).putExtra("title", "公告");
			NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
			ShadowWebView web = shadowOf((android.webkit.WebView) notice.findViewById(R.id.txx_notice_wv));
			// Each page the WebView was told to load is fetched again from the test server, to
			// show that it answers 200 and holds html.
			HttpURLConnection conn = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
			assertEquals(page, 200, conn.getResponseCode());
			InputStream in = conn.getInputStream();
			assertTrue(page, new String(dev.trade.server.TxxServer.readAll(in), "utf-8").contains("<html>"));
		}
	}

	@Test
	public void aboutShowsVersionAndUpdateTime() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(AppDriver.texts(about).contains("版本号：1"));
		assertTrue(AppDriver.texts(about).contains("2013-10-01"));
		about.findViewById(R.id.about_ok).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void settingsShowAndKeepTheLocateType() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		android.preference.ListPreference type = (android.preference.ListPreference) settings.findPreference("locate_type");
		// Without a saved choice the locate type is "1", shown as 网络定位. A value set on one screen
		// is read back by a new one.
		assertEquals("1", type.getValue());
		assertEquals("网络定位", type.getEntry().toString());
		type.setValue("0");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("0", ((android.preference.ListPreference) settings.findPreference("locate_type")).getValue());
	}

	@Test
	public void feedbackRefusesBadFormsAndSendsAGoodOne() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText comments = (EditText) feedback.findViewById(R.id.editText_comments);
		EditText contact = (EditText) feedback.findViewById(R.id.editText_feedback_phone);
		View commit = feedback.findViewById(R.id.button_commit_feedback);
		// An empty comment is refused first, and then a contact that is neither a phone number nor
		// an email.
		commit.performClick();
		assertEquals("意见建议内容为空,请输入!", toast());
		comments.setText("车很干净");
		contact.setText("1234");
		commit.performClick();
		assertEquals("手机号码或邮箱格式不正确,请重新输入!", toast());
		contact.setText("user9@mail.example");
		commit.performClick();
		// The valid form goes to the server in the background, and on success both fields are
		// cleared.
		assertTrue(AppDriver.runUntil(() -> "提交成功，感谢您的宝贵意见!".equals(toast()), 10000));
		assertEquals("车很干净", ((TXXUserOpinion) received(TXXUserOpinion.class)).getUserOpinion());
		assertEquals("", comments.getText().toString());
		assertEquals("", contact.getText().toString());
	}
}
