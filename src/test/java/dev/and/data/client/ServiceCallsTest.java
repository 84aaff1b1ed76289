/*
 * Drives the InfTxxShow and InfBaseMgmt proxies against the test server and asserts both the data
 * returned and what the server recorded in ServerData.received. showServerSequence runs one long
 * flow whose steps depend on each other: stores, the account life cycle, model search, ordering,
 * cancelling, rents and an opinion upload. The later tests each pin down one rule: refusal
 * messages, cached answers, transport flags, free counts, pricing, period checks and list ranges.
 */
package dev.and.data.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dev.and.txx.show.activity.ScreenTest;
import dev.trade.mybatis.model.MOBLogInfo;
import dev.trade.mybatis.model.MOBSysConf;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.server.ServerData;
import dev.trade.service.InfBaseMgmt;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.BookInfo;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.CommonUserRes;
import dev.trade.service.bean.MOBDeviceInfo;
import dev.trade.service.bean.MtFind;
import dev.trade.service.bean.MtInfo;
import dev.trade.service.bean.OrderInfo;
import dev.trade.service.bean.RentInfo;
import dev.trade.service.bean.TXXStoreInfo;
import dev.trade.service.bean.TXXUserOpinion;
import dev.trade.service.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's remote calls through HttpClassFactory and HttpCacheClassFactory against the server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends ScreenTest {

	InfTxxShow mgt;

	@Before
	public void setUp() {
		// These flags and the session list are static and shared by every test, so each test
		// resets them to the same starting values.
		DebugControl.debugFlag = false;
		JsonClientBase.zipflag = true;
		JsonClientBase.sessionList.clear();
		mgt = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
	}

	@After
	public void tearDown() {
		// Restores the flags after tests such as bothTransportsWithAndWithoutZip that change them.
		DebugControl.debugFlag = false;
		JsonClientBase.zipflag = true;
	}

	@Test
	public void showServerSequence() throws Exception {
		List<TXXStoreInfo> stores = mgt.findStoreInfos(new TXXStoreInfo());
		assertEquals(4, stores.size());
		TXXStoreInfo last = stores.get(3);
		last.setStoreLat(33.33333);
		last.setStoreLon(128.3333333);
		// The changed coordinates are uploaded and then read back from a fresh query of the same
		// store.
		assertEquals(1, mgt.uploadStoreInfo(last).getCode());
		assertEquals(Double.valueOf(33.33333), mgt.findStoreInfos(new TXXStoreInfo()).get(3).getStoreLat());

		CommonUserRes res = mgt.userLogin("13000000001", "123456");
		assertEquals(1, res.getCode());
		assertEquals("用户甲", res.getUserInfo().getUser_name());

		UserInfo reg = new UserInfo();
		reg.setUser_box("user3@mail.example");
		reg.setUser_card("000000000000000001");
		reg.setUser_mobile("13000000003");
		reg.setUser_name("用户丙");
		reg.setUser_pass("123456");
		res = mgt.userRegister(reg);
		assertEquals(1, res.getCode());
		// Registration hands back a generated sys id. The new account then logs in, logs out,
		// recovers its password by mobile and card, and changes it.
		assertNotNull(res.getUserInfo().getSys_id());
		res = mgt.userLogin("13000000003", "123456");
		assertEquals("用户丙", res.getUserInfo().getUser_name());
		assertTrue(mgt.userLogOut(res.getUserInfo()));
		assertEquals(1, mgt.userFindPassword("13000000003", "000000000000000001").getCode());
		assertEquals(1, mgt.userModifyPassword("13000000003", "123456", "12345678").getCode());
		assertEquals(1, mgt.userLogin("13000000003", "12345678").getCode());

		// The period from days(2, 9) to days(5, 9) gives a three-day term, with one daily price
		// and one date per day.
		MtFind find = new MtFind("1", days(2, 9), null, "1", days(5, 9), null);
		List<MtInfo> models = mgt.selectMt(find);
		assertEquals(3, models.size());
		MtInfo first = models.get(0);
		assertEquals(3, first.getMt_term().intValue());
		assertEquals(3, first.getMt_daily_price().size());
		assertEquals(3, first.getMt_daily_date().size());
		float sum = 0;
		for (Float p : first.getMt_daily_price()) {
			sum += p;
		}
		// The average price is the rounded mean of the daily prices.
		assertEquals(Math.round(sum / 3), first.getMt_avg_price().intValue());
		assertEquals(3, first.getMt_book_count().intValue());
		assertEquals(2, mgt.selectMt(new MtFind("3", null, null, null, null, null)).size());
		assertEquals(1280, mgt.getUserPoint("1").intValue());

		OrderInfo order = new OrderInfo();
		order.setUser_id("1");
		order.setUser_name("用户甲");
		order.setMt_id("1");
		order.setMt_name("广本理念1.3L");
		order.setGet_store_id("3");
		order.setGet_time(days(2, 9));
		order.setReturn_store_id("4");
		order.setReturn_time(days(7, 9));
		order.setMt_term(5);
		// The daily prices sum to 180 + 180 + 190 + 190 + 180 = 920, which the booked total below
		// builds on.
		order.getMt_daily_prices().addAll(Arrays.asList(180f, 180f, 190f, 190f, 180f));
		order.setGps_avg_price(20);
		String bookId = mgt.createOrder(order);
		assertNotNull(bookId);

		BookInfo booked = findBook(mgt.getUserBooks("1", 0, 10), bookId);
		assertEquals("正常", booked.getBook_state());
		// 920 for the days, plus GPS at 20 × 5 days = 100, plus 100 for returning to a different
		// store, gives 1120. This matches the rule in computerPaySumsDaysGpsAndOtherStoreCharge.
		assertEquals(920 + 100 + 100, mgt.getBookDetail(bookId).getBook_sum().intValue());
		assertEquals(1, mgt.cancelOrder(bookId).intValue());
		assertEquals("已取消", findBook(mgt.getUserBooks("1", 0, 10), bookId).getBook_state());

		List<RentInfo> rents = mgt.getUserRents("1", 0, 10);
		assertEquals(2, rents.size());
		assertEquals(rents.get(0).getRent_mt_name(), mgt.getRentDetail(rents.get(0).getRent_id()).getRent_mt_name());

		// Entries in JsonClientBase.sessionList travel with the next call and appear on the object
		// the server receives.
		JsonClientBase.sessionList.addAll(Arrays.asList("10001", "demo-org", "admin"));
		TXXUserOpinion opinion = new TXXUserOpinion();
		opinion.setUserConnect("xxx@xxx.com");
		opinion.setUserOpinion("大方豆腐");
		assertEquals(1, mgt.uploadUserOpinion(opinion).getCode());
		TXXUserOpinion got = (TXXUserOpinion) ServerData.get().received.get(0);
		assertEquals("大方豆腐", got.getUserOpinion());
		assertEquals(Arrays.asList("10001", "demo-org", "admin"), got.getSessionList());
	}

	static BookInfo findBook(List<BookInfo> books, String id) {
		for (BookInfo b : books) {
			if (b.getBook_id().equals(id)) {
				return b;
			}
		}
		fail("booking " + id + " not listed");
		// This line is unreachable after fail, but the compiler needs a return.
		return null;
	}

	@Test
	public void refusalsCarryMessages() throws Exception {
		CommonUserRes res = mgt.userLogin("13000000001", "wrong");
		// A refused login has code 0, the server's message and no user.
		assertEquals(0, res.getCode());
		assertEquals("用户名或密码错误", res.getMsg());
		assertNull(res.getUserInfo());

		UserInfo reg = new UserInfo();
		reg.setUser_mobile("13000000001");
		reg.setUser_pass("1");
		res = mgt.userRegister(reg);
		assertEquals(0, res.getCode());
		assertEquals("该手机号已注册", res.getMsg());

		CommonRes r = mgt.userFindPassword("13000000001", "000000000000000002");
		assertEquals(0, r.getCode());
		assertEquals("手机号与身份证号不匹配", r.getMsg());

		r = mgt.userModifyPassword("13000000001", "bad", "x");
		assertEquals("原密码错误", r.getMsg());
		// The refused change left the old password working.
		assertEquals(1, mgt.userLogin("13000000001", "123456").getCode());
	}

	@Test
	public void baseMgmtCalls() throws Exception {
		InfBaseMgmt base = (InfBaseMgmt) HttpClassFactory.getInstance().getServiceClass(InfBaseMgmt.class);
		MOBDeviceInfo dev = new MOBDeviceInfo();
		dev.setDevid("dev-1");
		assertEquals(1, base.addDeviceInfo(dev).getCode());
		// received keeps uploads in order, with the device at index 0 and the log at index 1.
		assertEquals("dev-1", ((MOBDeviceInfo) ServerData.get().received.get(0)).getDevid());

		MOBSysConf conf = new MOBSysConf();
		conf.setConfEn("gps");
		List<MOBSysConf> confs = base.findMOBSysConfs(conf);
		assertEquals(1, confs.size());
		assertEquals("20", confs.get(0).getItemValue());

		MOBVerInfo ver = new MOBVerInfo();
		ver.setSoftVersion(0);
		MOBVerInfo newer = base.detectVersion(ver);
		assertTrue(newer.getSoftVersion() > 0);
		assertEquals("file/update/txxshow.apk", newer.getSoftPath());

		MOBLogInfo log = new MOBLogInfo();
		log.setLogContent("line 1\nline 2\n");
		assertEquals(1, base.uploadLog(log).getCode());
		// The test never set softID, yet the uploaded log reaches the server with 1.
		assertEquals(Integer.valueOf(1), ((MOBLogInfo) ServerData.get().received.get(1)).getSoftID());
	}

	@Test
	public void serverFailureReachesCallerWithItsMessage() throws Exception {
		try {
			mgt.getBookDetail("no-such");
			fail();
		} catch (Exception e) {
			// The server's failure text becomes the exception's message unchanged.
			assertEquals("预订不存在：no-such", e.getMessage());
		}
	}

	@Test
	public void cachedProxyAnswersRepeatsFromMemory() throws Exception {
		HttpCacheClassFactory factory = HttpCacheClassFactory.getInstance();
		InfTxxShow cached = (InfTxxShow) factory.getServiceClass(InfTxxShow.class);
		assertEquals(1280, cached.getUserPoint("1").intValue());
		ServerData.get().points.put("1", 5);
		// The server's new value is not seen: the repeat with argument "1" is answered from
		// memory, while argument "2" gets its own result.
		assertEquals(1280, cached.getUserPoint("1").intValue());
		assertEquals(0, cached.getUserPoint("2").intValue());
		TXXStoreInfo find = new TXXStoreInfo();
		assertEquals(4, cached.findStoreInfos(find).size());
		find.setStoreCity("深圳市");
		// The same query object, now with a city set, yields the single filtered store rather than
		// the earlier four.
		assertEquals(1, cached.findStoreInfos(find).size());

		// clearCache for the interface and reloadProxyInstanceMap both drop remembered answers, so
		// the next proxy sees 5 and then 6.
		factory.clearCache(InfTxxShow.class);
		cached = (InfTxxShow) factory.getServiceClass(InfTxxShow.class);
		assertEquals(5, cached.getUserPoint("1").intValue());
		ServerData.get().points.put("1", 6);
		factory.reloadProxyInstanceMap();
		cached = (InfTxxShow) factory.getServiceClass(InfTxxShow.class);
		assertEquals(6, cached.getUserPoint("1").intValue());
	}

	@Test
	public void bothTransportsWithAndWithoutZip() throws Exception {
		// Login must succeed under all four combinations of debugFlag and zipflag.
		for (boolean debug : new boolean[] { false, true }) {
			for (boolean zip : new boolean[] { true, false }) {
				DebugControl.debugFlag = debug;
				JsonClientBase.zipflag = zip;
				assertEquals("用户甲", mgt.userLogin("13000000001", "123456").getUserInfo().getUser_name());
			}
		}
	}

	@Test
	public void selectMtFreeCountFallsWithOverlappingBookings() throws Exception {
		Date get = days(3, 10), ret = days(5, 10);
		// mt_book_count for the period from days(3, 10) to days(5, 10) starts at 1.
		int before = mgt.selectMt(new MtFind("2", get, null, "2", ret, null)).get(0).getMt_book_count();
		assertEquals(1, before);
		OrderInfo order = new OrderInfo();
		order.setUser_id("2");
		order.setMt_id("1");
		order.setGet_store_id("2");
		order.setReturn_store_id("2");
		order.setGet_time(days(4, 10));
		order.setReturn_time(days(6, 10));
		mgt.createOrder(order);
		// The booking from days(4, 10) to days(6, 10) overlaps, so the count drops to 0. The
		// period starting at days(6, 10), exactly when the booking ends, still counts 1, so ends
		// that only touch do not overlap.
		assertEquals(0, mgt.selectMt(new MtFind("2", get, null, "2", ret, null)).get(0).getMt_book_count().intValue());
		assertEquals(1, mgt.selectMt(new MtFind("2", days(6, 10), null, "2", days(8, 10), null)).get(0).getMt_book_count().intValue());
		try {
			// Repeating the same order once the count is 0 is refused with the server's message.
			mgt.createOrder(order);
			fail();
		} catch (Exception e) {
			assertEquals("车辆已预订满，无法预订", e.getMessage());
		}
	}

	@Test
	public void computerPaySumsDaysGpsAndOtherStoreCharge() throws Exception {
		OrderInfo order = new OrderInfo();
		order.setMt_id("1");
		order.setGet_store_id("1");
		order.setReturn_store_id("1");
		order.setGet_time(days(1, 9));
		order.setReturn_time(days(3, 9));
		OrderInfo priced = mgt.computerPay(order);
		assertEquals(2, priced.getMt_term().intValue());
		assertEquals(2, priced.getMt_daily_prices().size());
		float days = priced.getMt_daily_prices().get(0) + priced.getMt_daily_prices().get(1);
		// For a same-store return over two days, the total is the rounded sum of the two daily
		// prices, with no return charge.
		assertEquals(Math.round(days), priced.getPay_all().intValue());
		assertEquals(0f, priced.getReturnCharge(), 0);

		order.setReturn_store_id("2");
		order.setGps_avg_price(20);
		priced = mgt.computerPay(order);
		assertEquals(100f, priced.getReturnCharge(), 0);
		// Returning to another store adds 100, and GPS at 20 per day adds 40 for two days.
		assertEquals(Math.round(days) + 40 + 100, priced.getPay_all().intValue());
	}

	@Test
	public void judgeMtFindRefusesPastAndReversedPeriods() throws Exception {
		MtFind find = new MtFind();
		find.setGet_time(days(-2, 9));
		find.setRet_time(days(1, 9));
		// A get time in the past is reported first. Once it moves to days(3, 9), the return time
		// days(1, 9) lies before it and produces the second message.
		assertEquals("取车时间已过", mgt.judgeMtFind(find).getMsg());
		find.setGet_time(days(3, 9));
		assertEquals("还车时间必须晚于取车时间", mgt.judgeMtFind(find).getMsg());
		find.setRet_time(days(4, 9));
		assertEquals(1, mgt.judgeMtFind(find).getCode());
	}

	@Test
	public void userListsHonourTheirRange() throws Exception {
		assertEquals(2, mgt.getUserBooks("1", 0, 10).size());
		// The range 1 to 2 yields just one booking, 1002. Null bounds return all rents, and user 2
		// has none.
		List<BookInfo> one = mgt.getUserBooks("1", 1, 2);
		assertEquals(1, one.size());
		assertEquals("1002", one.get(0).getBook_id());
		assertEquals(2, mgt.getUserRents("1", null, null).size());
		assertEquals(0, mgt.getUserRents("2", 0, 10).size());
		assertEquals(Arrays.asList("广汽本田", "上海通用"), mgt.getAllMtBrands("2"));
		assertEquals(Arrays.asList("经济车型", "推荐车型"), mgt.getAllMtTypes("3"));
	}
}
