/*
 * Checks the order screens, meaning the booking and rental tabs, booking detail with cancellation,
 * rental detail and back navigation, against server data holding two bookings and two rentals for
 * the user. A @Before step logs the user in through the server so every screen finds a user.
 * rows() waits for an adapter to reach an exact count and renders each row through getView, and
 * opened() names the next started activity by its bare class name. Some assertions query the
 * server directly to show nothing changed before a confirmation.
 */
package dev.and.txx.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.host.AppDriver;
import dev.trade.server.TxxServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest extends ScreenTest {

	@Before
	public void loggedIn() throws Exception {
		// Logging in through the server rather than the login screen sets the application user
		// before each test.
		MyApplication.getInstance().setUserInfo(MyApplication.getInstance().getTxxShowServer()
				.userLogin("13000000001", "123456").getUserInfo());
	}

	static List<String> rows(ListView list, int count) {
		// Waits for exactly count rows, not at least count, so a list that loads more rows than
		// expected times out here.
		assertTrue(AppDriver.runUntil(() -> list.getAdapter().getCount() == count, 10000));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Each row is rendered fresh with no recycled view, so rows off screen are included,
			// and its texts become one string such as [a, b, c].
			out.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).toString());
		}
		return out;
	}

	static String opened(Activity a) {
		// Stripping .activity. from the package-relative short name leaves a bare class name such
		// as MytxxActivity.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void tabsListTheUsersBookingsAndRentals() {
		OrderManagerTabActivity tabs = Robolectric.buildActivity(OrderManagerTabActivity.class).setup().get();
		ListView list = (ListView) tabs.findViewById(R.id.listview_list_mode);
		assertEquals("[[2026-12-28 09:00:00, 广本理念1.3L, 3天, 成功], [2026-11-05 10:00:00, 别克君越2.4L, 2天, 已取消]]",
				rows(list, 2).toString());
		// The second tab reloads the same ListView with rentals.
		tabs.findViewById(R.id.button_tab2_rent).performClick();
		assertEquals("[[2026-10-01 09:00:00, 广本理念1.3L, 4天, 已还车], [2026-12-12 14:00:00, 大众朗逸1.6L, 5天, 租赁中]]",
				rows(list, 2).toString());
		// Clicking position 1 opens the rental detail with that row's order id as the orderid
		// extra.
		list.performItemClick(null, 1, 1);
		Intent rent = shadowOf(tabs).getNextStartedActivity();
		assertEquals("5002", rent.getStringExtra("orderid"));
		assertEquals(RentDetailActivity.class.getName(), rent.getComponent().getClassName());
	}

	@Test
	public void bookingDetailShowsItAndCancelsAfterAsking() throws Exception {
		OrderManagerTabActivity tabs = Robolectric.buildActivity(OrderManagerTabActivity.class).setup().get();
		ListView list = (ListView) tabs.findViewById(R.id.listview_list_mode);
		// Waits for both bookings before clicking so the click lands on a loaded row.
		rows(list, 2);
		list.performItemClick(null, 0, 0);
		OrderDetailActivity detail = AppDriver.start(shadowOf(tabs).getNextStartedActivity());
		TextView sum = (TextView) detail.findViewById(R.id.textview_book_sum);
		// Detail fields are filled asynchronously; a non-empty sum marks that loading has
		// finished.
		assertTrue(AppDriver.runUntil(() -> sum.getText().length() > 0, 10000));
		assertEquals("550", sum.getText().toString());
		assertEquals("正常", ((TextView) detail.findViewById(R.id.textview_book_state)).getText().toString());
		assertTrue(AppDriver.texts(detail).containsAll(java.util.Arrays.asList("1001", "天河体育中心店", "2026-12-28 09:00:00",
				"3天", "广本理念1.3L", "300公里", "1元/公里", "30元/小时")));

		// Pressing cancel only asks: the server still reports the booking in its normal state
		// until the dialog's positive button is pressed.
		detail.findViewById(R.id.button_order_management_cancel).performClick();
		assertEquals("1001", MyApplication.getInstance().getTxxShowServer().getUserBooks("1", 0, 1).get(0).getBook_id());
		assertEquals("正常", MyApplication.getInstance().getTxxShowServer().getBookDetail("1001").getBook_state());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the success toast the screen returns to the tabs, whose reloaded first booking
		// must now end in the cancelled state.
		assertTrue(AppDriver.runUntil(() -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderManagerTabActivity.class.getName(), back.getComponent().getClassName());
		OrderManagerTabActivity again = AppDriver.start(back);
		assertTrue(rows((ListView) again.findViewById(R.id.listview_list_mode), 2).get(0).endsWith("已取消]"));
	}

	@Test
	public void rentalDetailShowsIt() {
		Intent intent = new Intent(context, RentDetailActivity.class).putExtra("orderid", "5001").putExtra("orderType", "租车单");
		RentDetailActivity detail = Robolectric.buildActivity(RentDetailActivity.class, intent).setup().get();
		TextView plate = (TextView) detail.findViewById(R.id.textview_rent_car_id);
		assertTrue(AppDriver.runUntil(() -> plate.getText().length() > 0, 10000));
		assertEquals("粤A12345", plate.getText().toString());
		assertTrue(AppDriver.texts(detail).containsAll(java.util.Arrays.asList("5001", "天河体育中心店", "北京路店",
				"2026-10-01 09:00:00", "4天", "广本理念1.3L")));

		// The same intent is reused with an unknown order id; the loading dialog must still end up
		// dismissed.
		intent.putExtra("orderid", "no-such");
		Robolectric.buildActivity(RentDetailActivity.class, intent).setup();
		assertTrue(AppDriver.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	@Test
	public void listsCloseTheirLoadingMessageWhenTheServerIsDown() throws Exception {
		// With the server stopped the list request fails, yet the loading dialog must close;
		// finally restarts the server so later tests can reach it.
		TxxServer.stop();
		try {
			Robolectric.buildActivity(OrderManagerTabActivity.class).setup();
			assertTrue(AppDriver.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		} finally {
			TxxServer.start();
		}
	}

	@Test
	public void backGoesWhereEachScreenSendsIt() {
		OrderManagerTabActivity tabs = Robolectric.buildActivity(OrderManagerTabActivity.class).setup().get();
		// The link to the member centre opens it and finishes the tabs, and the back key on a
		// fresh tabs screen also opens the member centre.
		tabs.findViewById(R.id.manage_orders_goto_my_txx).performClick();
		assertEquals("MytxxActivity", opened(tabs));
		assertTrue(tabs.isFinishing());
		OrderManagerTabActivity tabs2 = Robolectric.buildActivity(OrderManagerTabActivity.class).setup().get();
		tabs2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("MytxxActivity", opened(tabs2));

		Intent book = new Intent(context, OrderDetailActivity.class).putExtra("orderid", "1001").putExtra("orderType", "预订单");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, book).setup().get();
		// Both detail screens go back to the order tabs through their own back buttons.
		detail.findViewById(R.id.order_detail_back).performClick();
		assertEquals("OrderManagerTabActivity", opened(detail));
		Intent rent = new Intent(context, RentDetailActivity.class).putExtra("orderid", "5001").putExtra("orderType", "租车单");
		RentDetailActivity rd = Robolectric.buildActivity(RentDetailActivity.class, rent).setup().get();
		rd.findViewById(R.id.rent_detail_back).performClick();
		assertEquals("OrderManagerTabActivity", opened(rd));
	}
}
