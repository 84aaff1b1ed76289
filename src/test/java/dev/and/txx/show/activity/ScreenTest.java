/*
 * Base class for the screen tests. It runs the test server for the whole class and, before each
 * test, resets the server data, prepares a fresh device and opens the app's local database under
 * "DB_WGYW".
 */
package dev.and.txx.show.activity;

import android.content.Context;

import dev.and.txx.show.host.AppDriver;
import dev.trade.server.ServerData;
import dev.trade.server.TxxServer;

import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the server with its seed and a fresh device with storage. */
public abstract class ScreenTest {

	protected Context context;
	protected FinalDb db;

	@BeforeClass
	public static void startServer() throws Exception {
		TxxServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TxxServer.stop();
	}

	/** plus days from today, at the hour. */
	protected static Date days(int plus, int hour) {
		// For example, days(2, 10) gives the day after tomorrow at 10:00:00.000, and a negative
		// plus gives a past day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, plus);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	@Before
	public void setUpScreen() {
		// Resetting before each test keeps data an earlier test added, such as bookings or
		// versions, out of the next test.
		ServerData.reset();
		AppDriver.device();
		context = RuntimeEnvironment.getApplication();
		db = FinalDb.create(context, "DB_WGYW");
	}
}
