/*
 * Robolectric tests for the second booking step. They cover the car type list with its sorting,
 * brand and level filters, daily prices and photos, the extra-services screen with its login and
 * GPS fee, the order preview, booking and booked screens, and the older three-tab car type list.
 * Before each test a fixed order goes into the session: pickup and return both at shop 1, from day
 * 2 to day 5 at 10:00, which makes a three-day rental. The screens read and write that same order
 * object, so the tests check its fields directly.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.and.common.JIniFile;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.host.AppDriver;
import dev.trade.server.ServerData;
import dev.trade.server.TxxServer;
import dev.trade.service.bean.BookInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RentSecondStepTest extends ScreenTest {

	/**
	 * This is the same object as the session's "rent_car_order", so changes the screens make show
	 * up here.
	 */
	RentCarOrder order;

	@Before
	public void chosenShopsAndTimes() throws Exception {
		order = new RentCarOrder();
		order.setGetCarShopId("1");
		order.setGetCarShopName("天河体育中心店");
		order.setReturnCarShopId("1");
		order.setReturnCarShopName("天河体育中心店");
		order.setGetCarTime(days(2, 10));
		order.setReturnCarTime(days(5, 10));
		MyApplication.getInstance().setSessionCacheByKey("rent_car_order", order);
		File ini = File.createTempFile("txx", ".ini");
		FileOutputStream out = new FileOutputStream(ini);
		// Only the [pay] section is given, so no suspended days or least-booking spans apply.
		out.write("[pay]\ngps=20\n".getBytes("utf-8"));
		out.close();
		MyApplication.getInstance().setIniFile(new JIniFile(ini));
	}

	/**
	 * Reads just the carsimple_first text of each row, built without a recycled view.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.carsimple_first)).getText().toString());
		}
		return out;
	}

	PickCarTypeActivity2 carTypes() {
		PickCarTypeActivity2 a = Robolectric.buildActivity(PickCarTypeActivity2.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.all_car_list);
		// The list is filled from the server off the main thread. Waiting for all 3 models keeps
		// the later row indexes stable.
		assertTrue(AppDriver.runUntil(() -> list.getAdapter().getCount() == 3, 10000));
		return a;
	}

	@Test
	public void carTypesListSortFilterPricesPhotosAndChoice() {
		PickCarTypeActivity2 a = carTypes();
		ListView list = (ListView) a.findViewById(R.id.all_car_list);
		assertEquals("[大众朗逸1.6L  自动, 广本理念1.3L  手动, 别克君越2.4L  自动]", names(list).toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("可预订", ((TextView) first.findViewById(R.id.car_rest_num)).getText().toString());
		String avg = ((TextView) first.findViewById(R.id.avg_price)).getText().toString();
		// The average price may be any of four values, and the test accepts each of them.
		assertTrue(avg, avg.equals("183") || avg.equals("187") || avg.equals("180") || avg.equals("190"));

		a.findViewById(R.id.rent_fee).performClick();
		// Sorting by fee moves 别克君越 ahead of 广本理念.
		assertEquals("[大众朗逸1.6L  自动, 别克君越2.4L  自动, 广本理念1.3L  手动]", names(list).toString());

		a.findViewById(R.id.car_brand).performClick();
		GridView brands = (GridView) a.findViewById(R.id.car_brand_gridview);
		assertEquals(View.VISIBLE, brands.getVisibility());
		assertEquals("不限", brands.getAdapter().getItem(0));
		// Brand index 3 keeps only 别克君越, while index 0 is the no-limit entry.
		brands.performItemClick(null, 3, 3);
		assertEquals("[别克君越2.4L  自动]", names(list).toString());
		a.findViewById(R.id.car_level).performClick();
		GridView levels = (GridView) a.findViewById(R.id.car_level_gridview);
		levels.performItemClick(null, 1, 1);
		assertEquals("经济车型", levels.getAdapter().getItem(1));
		// Choosing a level replaces the brand filter, and level 0 then brings back all three
		// models.
		assertEquals("[广本理念1.3L  手动]", names(list).toString());
		levels.performItemClick(null, 0, 0);
		assertEquals(3, names(list).size());

		list.getAdapter().getView(0, null, list).findViewById(R.id.avg_price).performClick();
		// Tapping a row's average price opens a dialog that lists one price per rental day, three
		// for days 2 to 5, each starting with its date.
		CharSequence[] daily = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(3, daily.length);
		assertTrue(daily[0].toString(), daily[0].toString().startsWith(df.format(days(2, 0)) + "  2"));

		View photoRow = list.getAdapter().getView(2, null, list);
		// Photos load in the background, so the check waits until the image is set and has been
		// scaled to 96 pixels wide.
		assertTrue(AppDriver.runUntil(() -> ((ImageView) photoRow.findViewById(R.id.carPhoto)).getDrawable() != null
				&& ((BitmapDrawable) ((ImageView) photoRow.findViewById(R.id.carPhoto)).getDrawable()).getBitmap().getWidth() == 96, 10000));

		// Choosing a model writes its id, its term in days and its daily prices into the order
		// before the extra-services screen is requested.
		list.performItemClick(null, names(list).indexOf("广本理念1.3L  手动"), 0);
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AddValServerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", order.getMtId());
		assertEquals(3, order.getMtTerm().intValue());
		assertEquals(3, order.getMtDailyPrice().size());
		// An OK result coming back must leave the chosen model in place.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals("1", order.getMtId());
	}

	/**
	 * In the default order row 1 is 广本理念, the model with id "1", and the check allows 1 s for it
	 * to start the next screen.
	 */
	void chooseModel1() throws Exception {
		PickCarTypeActivity2 a = carTypes();
		ListView list = (ListView) a.findViewById(R.id.all_car_list);
		list.performItemClick(null, 1, 1);
		assertEquals(AddValServerActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void extraServicesAskForALoginAndCarryTheGpsFee() throws Exception {
		chooseModel1();
		AddValServerActivity extra = Robolectric.buildActivity(AddValServerActivity.class).setup().get();
		// With no user signed in, going to the preview asks for a login first.
		extra.findViewById(R.id.order_preview_step).performClick();
		Intent login = shadowOf(extra).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) l.findViewById(R.id.edittext_user_id)).setText("13000000001");
		((TextView) l.findViewById(R.id.edittext_psw)).setText("123456");
		l.findViewById(R.id.button_login).performClick();
		// Login finishes only after the server answers, so the test waits for it and then hands
		// its result back to the extras screen.
		assertTrue(AppDriver.runUntil(() -> l.isFinishing(), 10000));
		shadowOf(extra).receiveResult(login, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertEquals("1", order.getUserId());

		((CheckBox) extra.findViewById(R.id.use_gps)).setChecked(true);
		// Once a user is signed in, the same button opens the preview, and ticking GPS stores both
		// the flag and the ini fee of 20 on the order.
		extra.findViewById(R.id.order_preview_step).performClick();
		assertEquals(OrderPreViewActivity.class.getName(),
				shadowOf(extra).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(order.getUseGps());
		assertEquals(20, order.getGpsFee().intValue());
	}

	@Test
	public void previewPricesAndBooksAndTheBookedScreenLeadsToOrderManagement() throws Exception {
		chooseModel1();
		// A return shop that differs from the pickup shop makes the preview show the shop-change
		// row.
		order.setReturnCarShopId("2");
		order.setReturnCarShopName("北京路店");
		order.setUseGps(true);
		order.setGpsFee(20);
		// Signing in directly through the server skips the login screen.
		MyApplication.getInstance().setUserInfo(MyApplication.getInstance().getTxxShowServer()
				.userLogin("13000000001", "123456").getUserInfo());
		OrderPreViewActivity preview = Robolectric.buildActivity(OrderPreViewActivity.class).setup().get();
		TextView total = (TextView) preview.findViewById(R.id.order_total_fee);
		assertTrue(AppDriver.runUntil(() -> total.getText().length() > 0, 10000));
		float days = 0;
		for (Float p : order.getMtDailyPrice()) {
			days += p;
		}
		// The total is the rounded sum of the daily prices, plus 3 days of GPS at 20, plus 100.
		// For example, with daily prices summing to 549.6 the screen must show 550 + 60 + 100 =
		// 710.
		assertEquals(String.valueOf(Math.round(days) + 3 * 20 + 100), total.getText().toString());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.other_changecar_layout).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.other_overtime_layout).getVisibility());
		assertTrue(AppDriver.texts(preview).containsAll(java.util.Arrays.asList("天河体育中心店", "北京路店", "广本理念1.3L", "3", "60")));

		preview.findViewById(R.id.submit_order_step).performClick();
		// Submitting sends the order to the server and then opens the booked screen with the new
		// order number, which the server must hold.
		Intent created = AppDriver.nextStarted(10000);
		assertEquals(OrderCreatedActivity.class.getName(), created.getComponent().getClassName());
		String orderNo = created.getStringExtra("order_no");
		assertNotNull(ServerData.get().booking(orderNo));

		OrderCreatedActivity booked = Robolectric.buildActivity(OrderCreatedActivity.class, created).setup().get();
		assertEquals(orderNo, ((TextView) booked.findViewById(R.id.order_no)).getText().toString());
		assertEquals(total.getText().toString(), ((TextView) booked.findViewById(R.id.order_total_fee)).getText().toString());
		booked.findViewById(R.id.order_manager_step).performClick();
		Intent home = shadowOf(booked).getNextStartedActivity();
		// Leaving for order management goes through the home screen with CLEAR_TOP, and the home
		// screen then starts the order management tabs.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		IndexActivity index = AppDriver.start(home);
		assertEquals(OrderManagerTabActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		boolean listed = false;
		for (BookInfo b : MyApplication.getInstance().getTxxShowServer().getUserBooks("1", 0, 20)) {
			listed |= b.getBook_id().equals(orderNo);
		}
		assertTrue(listed);
		// With the server stopped, submitting again must end in the failure toast. The finally
		// block restarts the server so the other tests and the class teardown find it running.
		TxxServer.stop();
		try {
			preview.findViewById(R.id.submit_order_step).performClick();
			assertTrue(AppDriver.runUntil(() -> "创建订单失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			TxxServer.start();
		}
	}

	@Test
	public void olderCarTypeListShowsTheModelsInItsThreeTabs() throws Exception {
		PickCarTypeActivity a = Robolectric.buildActivity(PickCarTypeActivity.class).setup().get();
		ListView tj = (ListView) a.findViewById(R.id.listview_car_type_tj);
		ListView jj = (ListView) a.findViewById(R.id.listview_car_type_jj);
		ListView qt = (ListView) a.findViewById(R.id.listview_car_type_qt);
		assertTrue(AppDriver.runUntil(() -> tj.getAdapter().getCount() > 0, 10000));
		assertEquals("[大众朗逸1.6L  自动]", names(tj).toString());
		assertEquals("[广本理念1.3L  手动]", names(jj).toString());
		assertEquals("[别克君越2.4L  自动]", names(qt).toString());
		// Passing a row from another list as the recycled view checks that the adapter rebinds it
		// to its own model.
		View row = qt.getAdapter().getView(0, tj.getAdapter().getView(0, null, tj), qt);
		assertEquals("别克君越2.4L  自动", ((TextView) row.findViewById(R.id.carsimple_first)).getText().toString());

		// A load with the server down must surface as a toast, and the server is restarted in
		// finally.
		TxxServer.stop();
		try {
			Robolectric.buildActivity(PickCarTypeActivity.class).setup();
			assertTrue(AppDriver.runUntil(() -> ShadowToast.shownToastCount() > 0, 10000));
		} finally {
			TxxServer.start();
		}
	}
}
