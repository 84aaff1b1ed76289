/*
 * Runs the app's test screen and its probes with System.out redirected into a UTF-8 buffer, so
 * that printed output can be asserted. The first test starts MainActivity and waits on the buffer
 * for a fixed sequence of server answers. It then checks the server's booking state, waits for
 * four images to load, and inflates the options menu. The second test runs the TestServer probes
 * in order: settings log, file log, logged exceptions, then the local database. After each probe
 * it reads the log tag, the log file or the buffer. The capture is installed before every test and
 * removed after it, in that order.
 */
package dev.and.txx.show.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import dev.and.common.BaseProperties;
import dev.and.common.CommonHelper;
import dev.and.txx.show.R;
import dev.and.txx.show.activity.ScreenTest;
import dev.and.txx.show.common.User;
import dev.and.txx.show.host.AppDriver;
import dev.trade.server.ServerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest extends ScreenTest {

	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream out;

	@Before
	public void capture() throws Exception {
		out = System.out;
		// The original stream is saved first. The @After method restores it even when the test
		// fails.
		System.setOut(new PrintStream(printed, true, "utf-8"));
	}

	@After
	public void release() {
		System.setOut(out);
	}

	String printed() throws Exception {
		return printed.toString("utf-8");
	}

	boolean bitmap(ImageView v) {
		// Only a BitmapDrawable whose bitmap is exactly 64 pixels wide counts. Any other drawable,
		// including none at all, gives false.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64;
	}

	@Test
	public void screenRunsTheServerSequenceAndShowsTheCachedImages() throws Exception {
		// Robolectric's setup() takes the activity through create, start, resume and visible. The
		// wait below is for the text of the last answer in the list.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppDriver.runUntil(() -> printed().contains("感谢您的意见"), 10000));
		String seq = printed();
		for (String fromServer : new String[] { "TXXStoreInfo [sysId=4", "user_name=用户甲", "user_name=用户丙",
				"用户登出 标识:true", "CommonRes [code=0, msg=手机号与身份证号不匹配]", "CommonRes [code=1, msg=密码修改成功]",
				"MtInfo [cacheID=101", "1280", "book_state=已取消", "RentInfo [rent_get_time=", "RentDetail [book_id=900",
				"CommonRes [code=1, msg=感谢您的意见]" }) {
			// The message argument names the missing answer when the assertion fails.
			assertTrue(fromServer, seq.contains(fromServer));
		}
		// This is the booking number the server issued last. It must now be cancelled on the
		// server and appear in the output on a line of its own.
		String bookId = String.valueOf(ServerData.get().nextBookingNo);
		assertEquals("已取消", ServerData.get().booking(bookId).state);
		assertTrue(seq.contains("\n" + bookId + "\n"));

		int[] ids = { R.id.test_image1, R.id.test_image2, R.id.test_image3, R.id.test_image4 };
		for (int id : ids) {
			ImageView v = (ImageView) screen.findViewById(id);
			// Each image gets its own 10 s wait. The lambda captures v, which is effectively final
			// within each iteration.
			assertTrue(AppDriver.runUntil(() -> bitmap(v), 10000));
		}
		assertTrue(AppDriver.runUntil(() -> printed().contains("[suspend-book]\n2027-02-16"), 10000));
		assertTrue(printed().contains("2027-02-10:2027-02-22:3=春节期间最少预订3天"));
		assertTrue(printed().contains("获取 所有门店信息并保存"));

		// RoboMenu lets onCreateOptionsMenu inflate without a real window. findItem confirms the
		// menu resource was actually inflated.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void probesPrintTheSettingsLogRaiseAndUseTheLocalDatabase() throws Exception {
		TestServer.test1();
		// This checks the first entry logged under the tag TestProp.
		assertEquals("1,1,1.1.2", ShadowLog.getLogsForTag("TestProp").get(0).msg);

		// The log path is built from the base log directory plus the log_file_name setting. The
		// whole file is read again after each probe because it only grows.
		File log = new File(CommonHelper.Path.getBaseLogFull() + BaseProperties.getProperty("log_file_name"));
		TestServer.test2();
		String text = new String(Files.readAllBytes(log.toPath()), "utf-8");
		assertTrue(text.contains("INFO\tinfo test，中文测试"));
		assertTrue(text.contains("ERROR\terror test.中文测试"));
		// The absence of a "w test" line shows that a warn-level message from test2 does not reach
		// the file.
		assertFalse(text.contains("w test"));

		TestServer.test3();
		text = new String(Files.readAllBytes(log.toPath()), "utf-8");
		assertTrue(text.contains("MyException：bbbbbbbbbbb"));
		assertTrue(text.contains("java.lang.Exception: aaaaaaaaaaa"));

		TestServer.test6(context);
		// The buffer still holds everything printed since capture began, so these checks match
		// only text unique to test6. The last printed value must be null.
		String seq = printed();
		assertTrue(seq, seq.contains("[User [id=1, name=name, pass=pass], User [id=2, name=name, pass=pass]]"));
		assertTrue(seq.contains("User [id=1, name=name, pass=1]"));
		assertTrue(seq.trim().endsWith("null"));
		// db is inherited from ScreenTest. After test6, user 1 is gone and exactly one User row
		// remains.
		assertNull(db.findById(1, User.class));
		assertEquals(1, db.findAll(User.class).size());
	}
}
