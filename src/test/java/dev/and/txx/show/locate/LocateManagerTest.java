/*
 * Exercises LocateManager.startLocate in its TEST, GPS and BAIDU modes through one listener that
 * records wins and faults. Each request carries the mode and the application context. GPS fixes
 * come from Robolectric's shadow LocationManager, and BAIDU fixes come from the stub
 * LocationClient, which reads position.properties. The tests assert that each request produces
 * exactly one answer, and show whether it arrives during the call or only after the main looper is
 * idled.
 */
package dev.and.txx.show.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import dev.and.txx.show.common.CoreConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocateManager.startLocate in each of its modes, each delivering one answer to the listener. */
@RunWith(RobolectricTestRunner.class)
public class LocateManagerTest {

	/**
	 * JUnit creates a new instance for every test method, so these lists start empty in each test.
	 */
	final List<LocateResponse> wins = new ArrayList<LocateResponse>();
	final List<Exception> faults = new ArrayList<Exception>();
	Context context;
	InfLocateListener listener = new InfLocateListener() {
		// Only the outcome is checked here; the begin and end callbacks are ignored.
		public void locateBegin(LocateRequest req) {
		}

		public void locateEnd(LocateRequest req) {
		}

		public void locateWin(LocateRequest req, LocateResponse response) {
			wins.add(response);
		}

		public void locateFault(Exception ex) {
			faults.add(ex);
		}
	};

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	LocateRequest request(CoreConstants.LOCATE_TYPE mode) {
		LocateRequest req = new LocateRequest();
		req.setLocateMode(mode);
		req.setContext(context);
		return req;
	}

	@Test
	public void testModeAnswersWithThePresetResponse() {
		LocateRequest req = request(CoreConstants.LOCATE_TYPE.TEST);
		LocateResponse preset = new LocateResponse();
		req.setTestResp(preset);
		// The win is asserted right after the call, with no looper idle, so TEST mode answers
		// synchronously. assertSame shows that the preset object itself is handed back, not a copy
		// of it.
		LocateManager.getInstance().startLocate(req, listener);
		assertEquals(1, wins.size());
		assertSame(preset, wins.get(0));
	}

	static Location fix(float accuracy) {
		// This fixes the position at 23.13, 113.32 with the given accuracy in metres and the
		// current time. Only the accuracy changes between tests.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(23.13);
		loc.setLongitude(113.32);
		loc.setAccuracy(accuracy);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	@Test
	public void gpsModeAnswersWithTheFixAndroidGives() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider has to be enabled, or the request takes the GPS-off path shown in the last
		// test.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocateManager.getInstance().startLocate(request(CoreConstants.LOCATE_TYPE.GPS), listener);
		// Two fixes are simulated, each followed by an idle, yet only one win is expected: a
		// single request yields a single answer, and later fixes add nothing.
		shadowOf(lm).simulateLocation(fix(20));
		// The fix only reaches the manager after the main looper runs the callback.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lm).simulateLocation(fix(20));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, wins.size());
		assertEquals(23.13, wins.get(0).getLatitude(), 1e-9);
		assertEquals(113.32, wins.get(0).getLongitude(), 1e-9);
	}

	@Test
	public void gpsModeRefusesAnInaccurateFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocateManager.getInstance().startLocate(request(CoreConstants.LOCATE_TYPE.GPS), listener);
		// An accuracy of 500 m is refused while 20 m passes, so the limit lies somewhere between
		// them. If no fault arrives, faults.get(0) throws and the test fails.
		shadowOf(lm).simulateLocation(fix(500));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, wins.size());
		assertEquals("定位经度超出范围", faults.get(0).getMessage());
	}

	@Test
	public void gpsModeWithGpsOffAnswersThatItIsOffAndAsksForNoFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS disabled the fault is checked without any idle, so it arrives during the call.
		// The last assertion shows that no update listener was registered with LocationManager.
		LocateManager.getInstance().startLocate(request(CoreConstants.LOCATE_TYPE.GPS), listener);
		assertEquals("GPS未开启", faults.get(0).getMessage());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void baiduModeAnswersWithTheStandInsPositionAndCity() {
		// The stub LocationClient delivers its fix through a post to the main looper. Nothing
		// arrives until the looper is idled.
		LocateManager.getInstance().startLocate(request(CoreConstants.LOCATE_TYPE.BAIDU), listener);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, wins.size());
		// These values come from position.properties beside the stub LocationClient. Editing that
		// file changes what this test expects.
		assertEquals("广州市", wins.get(0).getLocCity());
		assertEquals(23.1291, wins.get(0).getLatitude(), 1e-9);
	}
}
