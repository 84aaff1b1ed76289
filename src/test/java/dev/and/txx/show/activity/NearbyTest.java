/*
 * Exercises the fuel-station and parking lists and their route map under Robolectric, with the
 * Baidu map and location classes running inside the test. A @Before step saves the server's store
 * list through SelCityActivity so map mode can draw the city's shops. nearby() opens the list for
 * a title and waits for rows; routeMap() taps the first row and waits until the map screen has the
 * user's position, which the route tests compare against. Private fields such as popupText,
 * geoPoint, mLocClient, route and plan are read by reflection, so renaming them breaks these
 * tests.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.host.AppDriver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends ScreenTest {

	@Before
	public void stores() throws Exception {
		// saveStoreInfos is called on a live SelCityActivity; findStoreInfos(null) fetches the
		// stores from the server, and any failure there fails every test in this class.
		Robolectric.buildActivity(SelCityActivity.class).setup().get()
				.saveStoreInfos(MyApplication.getInstance().getTxxShowServer().findStoreInfos(null));
	}

	ParkingAndOilActivity nearby(String title) {
		// The title extra chooses which kind of place the list shows and the header it displays.
		Intent intent = new Intent(context, ParkingAndOilActivity.class).putExtra("title", title);
		ParkingAndOilActivity a = Robolectric.buildActivity(ParkingAndOilActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.oillistview);
		// Waits until the adapter holds at least one place, failing after the 10000 limit.
		assertTrue(AppDriver.runUntil(() -> list.getAdapter().getCount() > 0, 10000));
		return a;
	}

	/** The rows the list itself shows, once the main thread has laid it out. */
	static List<List<String>> rows(ListView list) {
		// Idling the main looper lets the list lay out its children; only laid-out child views are
		// read, so the result reflects what the list shows rather than the adapter's count.
		shadowOf(Looper.getMainLooper()).idle();
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(AppDriver.texts(list.getChildAt(i)));
		}
		return out;
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * is not found and NoSuchFieldException is thrown.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Converts the point to screen pixels with the map's projection and sends a down and then an
	 * up 50 later at that pixel, forming a tap the overlays can hit-test.
	 */
	static void tap(MapView map, GeoPoint point) {
		android.graphics.Point p = map.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void convenienceMenuOpensFuelAndParking() {
		FacilitatePeopleIndexActivity menu = Robolectric.buildActivity(FacilitatePeopleIndexActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.txx_fp_gridView);
		// Grid positions 0 and 1 must open the list with the fuel and parking titles respectively.
		grid.performItemClick(null, 0, 0);
		assertEquals("加油站", shadowOf(menu).getNextStartedActivity().getStringExtra("title"));
		grid.performItemClick(null, 1, 1);
		assertEquals("停车场", shadowOf(menu).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void fuelAndParkingListThePlacesOfTheirKindWithinTheRadius() {
		ParkingAndOilActivity fuel = nearby("加油站");
		assertEquals("附近加油站", ((TextView) fuel.findViewById(R.id.parking_oil_title)).getText().toString());
		List<List<String>> stations = rows((ListView) fuel.findViewById(R.id.oillistview));
		assertEquals(3, stations.size());
		int nearer = 0;
		// Every row's first text names the kind and its second is a distance under 5000; the
		// assignment inside the comparison carries the previous distance forward, so 120, 800,
		// 3100 passes while 800 followed by 120 fails.
		for (List<String> row : stations) {
			assertTrue(row.toString(), row.get(0).contains("加油站"));
			assertTrue(row.toString(), Integer.parseInt(row.get(1)) < 5000);
			assertTrue(stations.toString(), nearer <= (nearer = Integer.parseInt(row.get(1))));
		}
		// The fourth text of the nearest row is that place's address.
		assertEquals("体育西路55号", stations.get(0).get(3));

		ParkingAndOilActivity parking = nearby("停车场");
		List<List<String>> parks = rows((ListView) parking.findViewById(R.id.oillistview));
		assertEquals(3, parks.size());
		assertEquals("天河城停车场", parks.get(0).get(0));
	}

	@Test
	public void mapModeShowsThePlacesAndTheCitysShopsAndAMarkerTapShowsItsName() throws Exception {
		ParkingAndOilActivity fuel = nearby("加油站");
		// Switching to map mode shows the MapView and relabels the same button to offer list mode.
		fuel.findViewById(R.id.button_map).performClick();
		MapView map = (MapView) fuel.findViewById(R.id.bmapsView);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals("列表模式", ((TextView) fuel.findViewById(R.id.button_map)).getText().toString());
		List<String> kinds = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			kinds.add(o.getClass().getSimpleName());
		}
		// Overlays are compared by simple class name; both a PoiOverlay for the places and an
		// OverlayPop must be present.
		assertTrue(kinds.toString(), kinds.contains("PoiOverlay") && kinds.contains("OverlayPop"));
		// Idling first lets the map finish layout so the projection used by tap() matches what is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		// GeoPoint takes latitude and longitude in millionths of a degree; tapping this shop's
		// position must put its name into the private popupText view.
		tap(map, new GeoPoint(23137900, 113326700));
		assertEquals("天下行天河体育中心店", ((TextView) field(fuel, "popupText")).getText().toString());
	}

	AroundParkingAndOilMapActivity routeMap(ParkingAndOilActivity list) {
		((ListView) list.findViewById(R.id.oillistview)).performItemClick(null, 0, 0);
		// Tapping the first row records an intent for the route map, which AppDriver.start turns
		// into a running screen.
		Intent intent = shadowOf(list).getNextStartedActivity();
		AroundParkingAndOilMapActivity a = AppDriver.start(intent);
		// Polls the private geoPoint until the screen has a position; reflection errors count as
		// not ready yet.
		assertTrue(AppDriver.runUntil(() -> {
			try {
				return field(a, "geoPoint") != null;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		return a;
	}

	/**
	 * Returns the route-search dialog as the latest dialog shown after the search button is
	 * pressed.
	 */
	Dialog search(AroundParkingAndOilMapActivity a) {
		a.findViewById(R.id.button_search).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void routeMapPlansEachModeFromTheUsersPositionAndAsksForAMode() throws Exception {
		AroundParkingAndOilMapActivity a = routeMap(nearby("加油站"));
		Dialog dialog = search(a);
		// Searching before a mode has been chosen is refused with a toast.
		dialog.findViewById(R.id.route_button_search).performClick();
		assertEquals("请选择路线模式！", ShadowToast.getTextOfLatestToast());
		GeoPoint me = (GeoPoint) field(a, "geoPoint");
		MapView map = (MapView) a.findViewById(R.id.mapview);
		// Modes 0 to 2 are picked by item index in the mode list; each search must draw a
		// RouteOverlay or TransitOverlay whose start equals the located position exactly in both
		// coordinates.
		for (int mode = 0; mode < 3; mode++) {
			dialog = search(a);
			dialog.findViewById(R.id.route_textview_mode).performClick();
			AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(modes).clickOnItem(mode);
			dialog.findViewById(R.id.route_button_search).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Overlay route = null;
			// The loop keeps the last matching overlay in the list, so the newest route drawn is
			// the one checked.
			for (Overlay o : map.getOverlays()) {
				if (o instanceof RouteOverlay || o instanceof TransitOverlay) {
					route = o;
				}
			}
			assertNotNull("mode " + mode, route);
			// A RouteOverlay holds its MKRoute in its route field while a TransitOverlay keeps it
			// inside its plan, so the start point is reached by two different reflective paths.
			MKRoute drawn = route instanceof RouteOverlay ? (MKRoute) field(route, "route")
					: (MKRoute) field(field(route, "plan"), "route");
			assertEquals(me.getLatitudeE6(), drawn.getStart().getLatitudeE6());
			assertEquals(me.getLongitudeE6(), drawn.getStart().getLongitudeE6());
		}
		// the transit route, asked for after the walking one, stands alone with the shops
		List<String> kinds = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			kinds.add(o.getClass().getSimpleName());
		}
		// After the loop the overlays must be exactly the transit overlay followed by OverlayPop,
		// in that order, so routes drawn for earlier modes were removed.
		assertEquals("[TransitOverlay, OverlayPop]", kinds.toString());
	}

	@Test
	public void leavingBeforeTheFirstFixStopsLocating() throws Exception {
		ParkingAndOilActivity list = nearby("加油站");
		((ListView) list.findViewById(R.id.oillistview)).performItemClick(null, 0, 0);
		Intent route = shadowOf(list).getNextStartedActivity();
		// Each screen is only created, never started or resumed, so no fix has arrived; creation
		// alone must have started its LocationClient, and pausing, stopping and destroying must
		// stop it.
		ActivityController<?>[] screens = { Robolectric.buildActivity(ParkingAndOilActivity.class, list.getIntent()).create(),
				Robolectric.buildActivity(AroundParkingAndOilMapActivity.class, route).create() };
		for (ActivityController<?> screen : screens) {
			LocationClient locating = (LocationClient) field(screen.get(), "mLocClient");
			assertTrue(locating.isStarted());
			screen.pause().stop().destroy();
			assertFalse(locating.isStarted());
		}
	}

	@Test
	public void backReturnsToTheSameKindOfListAndThenToTheMenu() {
		ParkingAndOilActivity parking = nearby("停车场");
		AroundParkingAndOilMapActivity a = routeMap(parking);
		a.findViewById(R.id.button_map_back).performClick();
		// Both the back button and the back key on the route map restart the list with the title
		// it came from.
		assertEquals("停车场", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
		AroundParkingAndOilMapActivity b = routeMap(parking);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("停车场", shadowOf(b).getNextStartedActivity().getStringExtra("title"));

		// Back from the list itself goes to the convenience menu.
		parking.findViewById(R.id.button_map_back).performClick();
		assertEquals(FacilitatePeopleIndexActivity.class.getName(),
				shadowOf(parking).getNextStartedActivity().getComponent().getClassName());
	}
}
