/*
 * Robolectric tests that walk the first booking step. They cover choosing pickup and return city
 * and shop from lists, from a map and from the nearby search, picking times on wheel dialogs, and
 * the checks that run before moving on to car types. Each test reads the shared order from the
 * session cache under "rent_car_order", which the screens create and fill, so assertions go
 * through order(). Screens opened for a result are started by hand with follow() and answered with
 * giveBack(), because under Robolectric no other activity runs on its own.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import dev.and.common.JIniFile;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.bean.Time;
import dev.and.txx.show.common.IphoneDialog;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.host.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RentFirstStepTest extends ScreenTest {

	@Before
	public void stores() throws Exception {
		// Saving the server's store list through a set-up city screen gives the city and shop
		// lists their rows, and every list count below depends on this seed.
		Robolectric.buildActivity(SelCityActivity.class).setup().get()
				.saveStoreInfos(MyApplication.getInstance().getTxxShowServer().findStoreInfos(null));
		// Dropping the cached order makes each test start with none, so the first screen opened
		// builds a new one.
		MyApplication.getInstance().setSessionCacheByKey("rent_car_order", null);
	}

	/**
	 * Builds each row's view without a recycled view and records its texts, so a one-text row
	 * reads as "[广州市]" and a list reads as "[[广州市], [深圳市]]".
	 */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).toString());
		}
		return out;
	}

	/**
	 * This is null until a screen has stored an order.
	 */
	static RentCarOrder order() {
		return (RentCarOrder) MyApplication.getInstance().getSessionCacheByKey("rent_car_order");
	}

	/** Starts what the activity asked for and hands its result back, as the host does. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Takes the last intent started for a result, checks its target class and builds that
		// class with the very same intent, so any extras the caller put in reach it.
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static void giveBack(Activity from, Activity to) {
		// The request intent names only the target class, while the result code and result intent
		// are whatever the target set before finishing.
		shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	@Test
	public void pickupCityAndShopFromListsAndMapAndReturnOnItsOwn() {
		GetCarShopActivity get = Robolectric.buildActivity(GetCarShopActivity.class).setup().get();
		get.findViewById(R.id.getcarcity).performClick();
		SelCityActivity city = follow(get, SelCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.listview_select_city);
		// Both cities come from the store seed. Typing "深" narrows the list, and clearing the text
		// restores it before row 0 is chosen.
		assertEquals("[[广州市], [深圳市]]", rows(cities).toString());
		((EditText) city.findViewById(R.id.searchcity)).setText("深");
		assertEquals("[[深圳市]]", rows(cities).toString());
		((EditText) city.findViewById(R.id.searchcity)).setText("");
		cities.performItemClick(null, 0, 0);
		giveBack(get, city);
		// giveBack must come before selcity is read, because the city reaches the pickup screen
		// only through the result.
		assertEquals("广州市", ((TextView) get.findViewById(R.id.selcity)).getText().toString());

		get.findViewById(R.id.getcarshop).performClick();
		SelShopActivity shop = follow(get, SelShopActivity.class);
		ListView shops = (ListView) shop.findViewById(R.id.listview_select_shop);
		assertEquals(3, rows(shops).size());
		((EditText) shop.findViewById(R.id.searchshop)).setText("北京");
		assertEquals("[[北京路店]]", rows(shops).toString());
		// A touch lands on the outer layout while the "北京" filter still applies, and row 0 of the
		// filtered list is then 北京路店.
		shop.findViewById(R.id.main_foucus_linear).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shops.performItemClick(null, 0, 0);
		giveBack(get, shop);
		get.findViewById(R.id.comfirmgetcarshop).performClick();
		// Confirming the pickup shop also sets the return shop to the same shop.
		assertEquals("北京路店", order().getGetCarShopName());
		assertEquals("2", order().getGetCarShopId());
		assertEquals("北京路店", order().getReturnCarShopName());
		assertEquals("2", order().getReturnCarShopId());

		ReturnCarShopActivity ret = Robolectric.buildActivity(ReturnCarShopActivity.class).setup().get();
		ret.findViewById(R.id.returncarshop).performClick();
		SelShopActivity map = follow(ret, SelShopActivity.class);
		// the markers are those of the list as it is when the map is shown
		((EditText) map.findViewById(R.id.searchshop)).setText("北京");
		// The map is toggled twice with the filter on, then the filter is cleared and the map
		// toggled once more. This leaves the map shown over the full list, which the toggle's
		// label 列表模式 confirms.
		map.findViewById(R.id.store_map).performClick();
		map.findViewById(R.id.store_map).performClick();
		((EditText) map.findViewById(R.id.searchshop)).setText("");
		map.findViewById(R.id.store_map).performClick();
		assertEquals("列表模式", ((TextView) map.findViewById(R.id.store_map)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.store_maps_view);
		assertEquals(View.VISIBLE, mapView.getVisibility());
		// Queued main-looper tasks run before the tap, so any work the map posted when it was
		// shown is done.
		shadowOf(Looper.getMainLooper()).idle();
		tap(mapView, new GeoPoint(23149300, 113257100));
		TextView bubble = (TextView) map.findViewById(R.id.textview_stores_name);
		assertEquals("天下行广州火车站店", bubble.getText().toString());
		Spanned text = (Spanned) bubble.getText();
		// Clicking the link span in the bubble chooses that shop and sets the screen's result. The
		// order then stores the shop name without the prefix the bubble shows.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(bubble);
		giveBack(ret, map);
		ret.findViewById(R.id.comfirmreturncarshop).performClick();
		assertEquals("广州火车站店", order().getReturnCarShopName());
		assertEquals("3", order().getReturnCarShopId());
		// Choosing a return shop leaves the pickup shop as it was.
		assertEquals("2", order().getGetCarShopId());
	}

	/**
	 * The map's projection turns the point into screen pixels. A down event and then an up event
	 * 50 ms later at that pixel form a tap on whatever marker sits there.
	 */
	static void tap(View view, GeoPoint point) {
		android.graphics.Point p = ((MapView) view).getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void confirmingAgainWithoutChoosingKeepsTheChosenShop() {
		// An order with both shops already set goes into the session before either screen opens.
		// Confirming each screen without choosing must neither clear nor swap the ids.
		RentCarOrder order = new RentCarOrder();
		order.setGetCarCityName("广州市");
		order.setGetCarShopName("北京路店");
		order.setGetCarShopId("2");
		order.setReturnCarCityName("广州市");
		order.setReturnCarShopName("广州火车站店");
		order.setReturnCarShopId("3");
		MyApplication.getInstance().setSessionCacheByKey("rent_car_order", order);
		Robolectric.buildActivity(GetCarShopActivity.class).setup().get().findViewById(R.id.comfirmgetcarshop).performClick();
		Robolectric.buildActivity(ReturnCarShopActivity.class).setup().get().findViewById(R.id.comfirmreturncarshop).performClick();
		assertEquals("2", order.getGetCarShopId());
		assertEquals("3", order.getReturnCarShopId());
	}

	@Test
	public void nearbyLocatesAndListsTheCitysShopsByDistance() {
		GetCarShopActivity get = Robolectric.buildActivity(GetCarShopActivity.class).setup().get();
		get.findViewById(R.id.querynearbystore).performClick();
		// Locating runs off the main thread, so the test polls for up to 10 s for the shop screen
		// to be requested.
		assertTrue(AppDriver.runUntil(() -> shadowOf(get).peekNextStartedActivityForResult() != null, 10000));
		SelShopActivity near = follow(get, SelShopActivity.class);
		// The city name is passed as "广州", without the 市 that the city list shows.
		assertEquals("广州", near.getIntent().getStringExtra("selcityname"));
		List<String> list = rows((ListView) near.findViewById(R.id.listview_select_shop));
		assertEquals(3, list.size());
		// Rows come sorted by distance, nearest first, and the row itself is the failure message.
		assertTrue(list.get(0), list.get(0).startsWith("[天河体育中心店, 1km"));
		assertTrue(list.get(1).startsWith("[北京路店, "));
		assertTrue(list.get(2).startsWith("[广州火车站店, "));
	}

	@Test
	public void wheelsChooseTimesAndLabelNextYearsDaysWithTheirWeekday() {
		RentCartActivity rent = Robolectric.buildActivity(RentCartActivity.class).setup().get();
		rent.findViewById(R.id.getcartime).performClick();
		IphoneDialog dialog = (IphoneDialog) ShadowDialog.getLatestDialog();
		Calendar target = Calendar.getInstance();
		// The target is 5 January of next year at midnight. Only its date and weekday are compared
		// later.
		target.set(target.get(Calendar.YEAR) + 1, Calendar.JANUARY, 5, 0, 0, 0);
		int offset = 0;
		// Counts the days from today to the target, which is the day wheel's index. For example,
		// starting on 30 December the loop runs six times, through 31 December and 1 to 5 January,
		// giving 6.
		for (Calendar c = Calendar.getInstance(); c.get(Calendar.YEAR) != target.get(Calendar.YEAR)
				|| c.get(Calendar.DAY_OF_YEAR) != 5; c.add(Calendar.DAY_OF_YEAR, 1)) {
			offset++;
		}
		WheelView days = (WheelView) dialog.findViewById(R.id.txx_year);
		days.setCurrentItem(offset);
		// The weekday label is read from the wheel's second child, the row the test takes as the
		// current item.
		ViewGroup shown = (ViewGroup) days.getChildAt(1);
		assertEquals(new SimpleDateFormat("EEE").format(target.getTime()),
				((TextView) shown.findViewById(R.id.time2_weekday)).getText().toString());
		((WheelView) dialog.findViewById(R.id.txx_time)).setCurrentItem(8);
		// Time wheel index 8 gives 10:00 here, and index 0 gives 08:00 on the return dialog.
		dialog.findViewById(R.id.txx_dialog_yes).performClick();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(df.format(target.getTime()).substring(0, 10) + " 10:00", df.format(order().getGetCarTime()));
		assertEquals(df.format(order().getGetCarTime()), ((TextView) rent.findViewById(R.id.getcartime)).getText().toString());
		// Picking the pickup time also sets the return time exactly two days later.
		assertEquals(2 * 24 * 3600000L, order().getReturnCarTime().getTime() - order().getGetCarTime().getTime());

		rent.findViewById(R.id.returncartime).performClick();
		IphoneDialog back = (IphoneDialog) ShadowDialog.getLatestDialog();
		((WheelView) back.findViewById(R.id.txx_year)).setCurrentItem(offset + 3);
		((WheelView) back.findViewById(R.id.txx_time)).setCurrentItem(0);
		// The return day is offset + 3, which is three days after the target day, at time index 0.
		back.findViewById(R.id.txx_dialog_yes).performClick();
		assertTrue(df.format(order().getReturnCarTime()).endsWith(" 08:00"));
	}

	/**
	 * Writes both times into the session order, clears earlier toasts and taps next step. It
	 * returns the newest toast text, or null when no toast was shown.
	 */
	String nextStep(RentCartActivity rent, Date get, Date ret) {
		order().setGetCarTime(get);
		order().setReturnCarTime(ret);
		ShadowToast.reset();
		rent.findViewById(R.id.pick_cartype_step).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void nextStepChecksItsRulesThenAsksTheServer() throws Exception {
		// The ini file sets a suspended day ten days out, a span from day 20 to day 25 that needs
		// at least three booked days and has its own message, and a GPS fee of 20.
		File ini = File.createTempFile("txx", ".ini");
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		FileOutputStream out = new FileOutputStream(ini);
		out.write(("[suspend-book]\n" + d.format(days(10, 0)) + "=停\n[least-book]\n" + d.format(days(20, 0)) + ":"
				+ d.format(days(25, 0)) + ":3=该时段最少预订3天\n[pay]\ngps=20\n").getBytes("utf-8"));
		out.close();
		MyApplication.getInstance().setIniFile(new JIniFile(ini));
		RentCartActivity rent = Robolectric.buildActivity(RentCartActivity.class).setup().get();
		// The checks fire one at a time in this order, and each later call first satisfies the
		// earlier rules, so moving an assertion changes which message appears.
		assertEquals("请选择取车门店", nextStep(rent, days(1, 10), days(2, 10)));
		order().setGetCarShopName("北京路店");
		order().setGetCarShopId("2");
		assertEquals("请选择还车门店", nextStep(rent, days(1, 10), days(2, 10)));
		order().setReturnCarShopName("北京路店");
		order().setReturnCarShopId("2");
		assertEquals("请选择取车时间", nextStep(rent, null, days(2, 10)));
		assertEquals("请选择还车时间", nextStep(rent, days(1, 10), null));
		assertEquals("取车时间不得小于当前时间", nextStep(rent, days(-1, 10), days(2, 10)));
		assertEquals("取车时间不得晚于还车时间", nextStep(rent, days(3, 10), days(2, 10)));
		// Day 1 to day 33 is 32 days, which is over the 30-day limit.
		assertEquals("订车时间不能超过30天", nextStep(rent, days(1, 10), days(33, 10)));
		// Day 40 to day 62 is only 22 days, so the span rule passes, and the return time 62 days
		// out breaks the two-month rule.
		assertEquals("还车时间不能超过当前时间两个月", nextStep(rent, days(40, 10), days(62, 10)));
		// Day 9 to day 11 covers the suspended day 10, whose date the message names.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(days(10, 0)) + "不接受订车", nextStep(rent, days(9, 10), days(11, 10)));
		// Day 21 to day 22 is one day inside the day 20 to 25 span, which is fewer than the span's
		// minimum of 3.
		assertEquals("该时段最少预订3天", nextStep(rent, days(21, 10), days(22, 10)));
		// Day 21 to day 24 meets every rule, so the screen asks the server and then opens the car
		// type list, which can take up to 10 s.
		nextStep(rent, days(21, 10), days(24, 10));
		Intent next = AppDriver.nextStarted(10000);
		assertEquals(PickCarTypeActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void timeActivityReturnsTheChosenStartOrEndTime() {
		Time start = new Time();
		// With the flag "times", the start time comes back unchanged on save.
		start.setFlag("times");
		start.setStime("2027-01-05 09:30:00");
		TimeActivity a = Robolectric.buildActivity(TimeActivity.class, new Intent().putExtra("time", start)).setup().get();
		a.findViewById(R.id.save).performClick();
		Time got = (Time) shadowOf(a).getResultIntent().getSerializableExtra("seltime");
		assertEquals("2027-01-05 09:30:00", got.getStime());

		Time end = new Time();
		end.setFlag("timee");
		end.setStime("2027-01-07 18:15:00");
		// The end case passes its time in stime as well. After the hour is set to 19 the minutes
		// stay at 15, and the result carries the time as etime.
		a = Robolectric.buildActivity(TimeActivity.class, new Intent().putExtra("time", end)).setup().get();
		((android.widget.TimePicker) a.findViewById(R.id.time)).setCurrentHour(19);
		a.findViewById(R.id.save).performClick();
		got = (Time) shadowOf(a).getResultIntent().getSerializableExtra("seltime");
		assertEquals("2027-01-07 19:15:00", got.getEtime());

		// Without a time extra, saving still finishes with RESULT_OK.
		a = Robolectric.buildActivity(TimeActivity.class, new Intent().putExtra("type", "get")).setup().get();
		a.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
