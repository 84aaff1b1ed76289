/*
 * Static manual test routines exercise the app's support libraries: property reads, logging,
 * exception wrapping, a local FinalDb round trip, a cache run and a remote service call sequence.
 * testcache starts a worker thread that registers cache keys, then hands each lookup a Handler
 * made on the calling thread and a callback that prints results or fills the four given image
 * views. testshowserver calls the service in a fixed order where later steps reuse earlier
 * results: the last store listed, the newly registered user and the new order id. Both
 * testshowserver and test10 append the same three values to the static JsonClientBase.sessionList
 * before uploading an opinion.
 */
package dev.and.txx.show.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import dev.and.cache.inf.InfDbMgr;
import dev.and.cache.inf.InfFileMgr;
import dev.and.cache.inf.InfImgMgr;
import dev.and.cache.inf.InfMgrCache;
import dev.and.cache.inf.MgrCacheFactory;
import dev.and.common.BaseProperties;
import dev.and.common.JIniFile;
import dev.and.common.Logger;
import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.data.client.JsonClientBase;
import dev.and.txx.show.common.User;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.BookDetail;
import dev.trade.service.bean.BookInfo;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.CommonUserRes;
import dev.trade.service.bean.MtFind;
import dev.trade.service.bean.MtInfo;
import dev.trade.service.bean.OrderInfo;
import dev.trade.service.bean.RentDetail;
import dev.trade.service.bean.RentInfo;
import dev.trade.service.bean.TXXStoreInfo;
import dev.trade.service.bean.TXXUserOpinion;
import dev.trade.service.bean.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class TestServer {

	public static void test1() {
		// software_id has no default, so if it is missing, string concatenation prints "null";
		// both version keys fall back to "1.1.2".
		String msg = BaseProperties.getProperty("software_id") + ","
				+ BaseProperties.getProperty("software_ver", "1.1.2") + "," + BaseProperties.getProperty("software_ver1", "1.1.2");
		Log.i("TestProp", msg);
	}

	public static void test2() {
		// Each message mixes ASCII and Chinese text, and one is sent at each of the four levels.
		Logger.d("d test，中文测试");
		Logger.i("info test，中文测试");
		Logger.w("w test，中文测试");
		Logger.e("error test.中文测试");

	}

	public static void test3() {
		Exception e = new Exception("aaaaaaaaaaa");
		// Neither instance is thrown, so any effect comes from the MyException constructors, once
		// wrapping an Exception and once from a plain message.
		new MyException(e);
		new MyException("bbbbbbbbbbb");

	}

	public static void test4() {
	}

	public static void test5() {
	}

	@SuppressWarnings("unchecked")
	public static void test6(Context cc) {
		// The database is opened by name and reused for the steps below.
		FinalDb mdb = FinalDb.create(cc, "DB_WGYW");

		try {
			User user1 = new User(1, "name", "pass");
			mdb.save(user1);
			// The same object is saved twice, so the findAll output shows how the store treats a
			// repeated save.
			mdb.save(user1);
			List<User> list = mdb.findAll(User.class);
			System.out.println(list);
			User user2 = mdb.findById(1, User.class);
			System.out.println(user2);
			// findById can return null, so the password update is made only when id 1 was found.
			if (user2 != null) {
				user2.setPass("1");
				mdb.update(user2);
			}
			User user3 = mdb.findById(1, User.class);
			System.out.println(user3);
			// The lookup after the delete shows whether the row is gone.
			mdb.deleteById(User.class, 1);
			User user4 = mdb.findById(1, User.class);
			System.out.println(user4);
		} catch (Exception e) {
			// The first exception ends the remaining steps.
			e.printStackTrace();
		}

	}

	public static void testgis1() {
	}

	public static void testcache(Context context, ImageView view1, ImageView view2, ImageView view3, ImageView view4) {
		// One cache instance serves the image, database and file lookups in turn.
		final InfMgrCache cache = MgrCacheFactory.getDefaultInstance();
		// The no-argument Handler binds to the calling thread's Looper, so it is created here,
		// before the worker thread starts.
		final Handler handler = new Handler();
		new Thread("test") {
			public void run() {

				try {
					cache.setAsync(false);
					// 图片测试样例----------------------
					Map<String, Date> mapMsgImg = new HashMap<String, Date>();
					// All four keys go into one map, so a single findImgCache call covers every
					// image.
					cache.initMap(context, mapMsgImg, "8");
					cache.initMap(context, mapMsgImg, "9");
					cache.initMap(context, mapMsgImg, "10");
					cache.initMap(context, mapMsgImg, "11");

					cache.findImgCache(context, handler, mapMsgImg, new InfImgMgr() {

						@Override
						public void doImg(Map<String, Bitmap> mapMsgFile) throws Exception {

							// Map.get returns null for a key with no bitmap, and
							// setImageBitmap(null) clears that view.
							view1.setImageBitmap(mapMsgFile.get("8"));
							view2.setImageBitmap(mapMsgFile.get("9"));
							view3.setImageBitmap(mapMsgFile.get("10"));
							view4.setImageBitmap(mapMsgFile.get("11"));
						}

					});
					// 获取 所有门店信息 ---------------------------------------------------
					Map<String, Date> mapMsgDb = new HashMap<String, Date>();
					cache.initMap(context, mapMsgDb, "7");
					cache.findDbCache(context, handler, mapMsgDb, new InfDbMgr() {
						@Override
						public void doDb(Map<String, Boolean> mapMsgFile) {

							// The Boolean is unboxed, so if key "7" is absent this throws a
							// NullPointerException instead of taking the else branch.
							if (mapMsgFile.get("7")) {
								System.out.println("获取 所有门店信息并保存");

							} else {
								System.out.println("所有门店信息没有变化使用缓存信息");

							}

						}
					});

					// 获取用户当前未归还图书缓存 ---------------------------------------------------
					Map<String, Date> mapMsgFile = new HashMap<String, Date>();
					cache.initMap(context, mapMsgFile, "6");
					cache.findFileCache(context, handler, mapMsgFile, new InfFileMgr() {
						@Override
						public void doFile(Map<String, File> mapFile) {
							File file = mapFile.get("6");
							JIniFile ini = null;
							try {
								// If the file cannot be opened, the callback prints the trace and
								// returns without output.
								ini = new JIniFile(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								return;
							}

							if (!ini.isEmpty()) {

								// suspend-book entries are printed as keys only, while least-book
								// entries below also print their value, or "-1" when none is
								// found.
								ArrayList<String> key_Names = ini.ReadSection("suspend-book");
								System.out.println("[suspend-book]");
								for (String key : key_Names) {
									System.out.println(key);
								}
								System.out.println("=============");
								key_Names = ini.ReadSection("least-book");
								System.out.println("[least-book]");
								for (String key : key_Names) {
									String value = ini.ReadString("least-book", key, "-1");
									System.out.println(key + "=" + value);
								}
								System.out.println("=============");

							} else {
								System.out.println("ini file is null");
							}

						}
					});

				} catch (Exception e) {
					// The exception is wrapped but not rethrown, so the worker thread simply ends.
					new MyException(e);
				}

			}

		}.start();

	}

	/**
	 * 测试接口
	 */
	public static void testshowserver() {

		// 测试图书 服务器调用
		InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
		// Used only to parse the order's fixed return time.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			TXXStoreInfo findinfo = new TXXStoreInfo();
			List<TXXStoreInfo> storelist = mgt.findStoreInfos(findinfo);
			TXXStoreInfo info = null;
			// The loop leaves info holding the last store; with an empty list info stays null and
			// the setter below throws, ending the whole sequence.
			for (TXXStoreInfo ent : storelist) {
				System.out.println(ent);
				info = ent;
			}
			info.setStoreLat(33.33333);
			info.setStoreLon(128.3333333);
			mgt.uploadStoreInfo(info);

			CommonUserRes res = mgt.userLogin("13000000001", "123456");
			System.out.println(res.getUserInfo());
			UserInfo reginfo = new UserInfo();
			reginfo.setUser_box("user3@mail.example");
			reginfo.setUser_card("000000000000000001");
			reginfo.setUser_mobile("13000000003");
			reginfo.setUser_name("用户丙");
			reginfo.setUser_pass("123456");
			// The user registered here is logged in next, and that login's UserInfo is what gets
			// logged out.
			res = mgt.userRegister(reginfo);
			System.out.println(res.getUserInfo());
			res = mgt.userLogin("13000000003", "123456");
			System.out.println(res.getUserInfo());
			UserInfo n_reginfo = res.getUserInfo();

			boolean logres = mgt.userLogOut(n_reginfo);
			System.out.println("用户登出 标识:" + logres);

			// The lookup uses the mobile number plus a card number.
			CommonRes resx = mgt.userFindPassword("13000000003", "000000000000000002");
			System.out.println("用户获取密码:" + resx);

			// The password changes from 123456 to 12345678.
			resx = mgt.userModifyPassword("13000000003", "123456", "12345678");
			System.out.println("用户获取密码:" + resx);

			// 门店测试
			String get_store_id = "1";
			// Only the store id is set and the other five filters are null; the same query repeats
			// for store 3.
			MtFind mfind = new MtFind(get_store_id, null, null, null, null, null);
			List<MtInfo> mtlist = mgt.selectMt(mfind);
			for (MtInfo mtinfo : mtlist) {
				System.out.println(mtinfo);
			}
			get_store_id = "3";
			mfind = new MtFind(get_store_id, null, null, null, null, null);
			mtlist = mgt.selectMt(mfind);
			for (MtInfo mtinfo : mtlist) {
				System.out.println(mtinfo);
			}

			Integer user_point = mgt.getUserPoint("1");
			System.out.println(user_point);

			// 图书
			OrderInfo orderinfo = new OrderInfo();
			orderinfo.setUser_id("1");
			orderinfo.setUser_name("用户甲");

			orderinfo.setMt_id("1");
			orderinfo.setMt_name("广本理念1.3L");

			orderinfo.setGet_store_id("3");
			orderinfo.setGet_time(new Date());
			orderinfo.setReturn_store_id("4");
			// A single-digit hour still parses under this pattern, since SimpleDateFormat accepts
			// fewer digits for numeric fields.
			Date tdate = df.parse("2013-10-10 9:00:00");
			orderinfo.setReturn_time(tdate);

			orderinfo.setIs_home_del(0);
			orderinfo.setIs_home_col(1);
			// The term is 5, and five daily prices are added below, the same count as the term.
			orderinfo.setMt_term(5);

			orderinfo.setPay_all(800);

			orderinfo.getMt_daily_prices().add(180.F);
			orderinfo.getMt_daily_prices().add(180.f);
			orderinfo.getMt_daily_prices().add(190.f);
			orderinfo.getMt_daily_prices().add(190.f);
			orderinfo.getMt_daily_prices().add(180.f);

			orderinfo.setGps_avg_price(20);

			// The returned id is reused to cancel the order after the bookings are listed.
			String bookid = mgt.createOrder(orderinfo);
			System.out.println(bookid);

			// 获取 预约
			List<BookInfo> booklist = mgt.getUserBooks("1", 0, 10);
			for (BookInfo temp_book_info : booklist) {
				System.out.println(temp_book_info);
				// One detail request is made for each listed booking.
				BookDetail detail = mgt.getBookDetail(temp_book_info.getBook_id());
				System.out.println(detail);
			}
			// ---------------- 取消 --------------
			Integer intflag = mgt.cancelOrder(bookid);
			System.out.println(intflag);

			// The bookings are listed again after the cancel so the two listings can be compared.
			booklist = mgt.getUserBooks("1", 0, 10);
			for (BookInfo temp_book_info : booklist) {
				System.out.println(temp_book_info);
				BookDetail detail = mgt.getBookDetail(temp_book_info.getBook_id());
				System.out.println(detail);
			}
			// --------------- 获取使用订单
			List<RentInfo> rentlist = mgt.getUserRents("1", 0, 10);
			for (RentInfo temp_book_info : rentlist) {
				System.out.println(temp_book_info);
				RentDetail detail = mgt.getRentDetail(temp_book_info.getRent_id());
				System.out.println(detail);
			}

			// ---------------- 登录测试 --------------

			JsonClientBase.sessionList.add("10001");
			// These values are appended on every run, and test10 appends the same three again.
			JsonClientBase.sessionList.add("demo-org");
			JsonClientBase.sessionList.add("admin");

			TXXUserOpinion opinion = new TXXUserOpinion();
			opinion.setUserConnect("xxx@xxx.com");
			opinion.setUserOpinion("aaaaaaaaa大方豆腐daaaaaaaaaaaaaaaaaaaaaaaaaaaa");

			// The opinion upload comes after the session values are added.
			CommonRes comres = mgt.uploadUserOpinion(opinion);
			System.out.println(comres);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Repeats only the closing session and opinion steps of testshowserver.
	 */
	public static void test10() {
		InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			// ---------------- 登录测试 --------------

			JsonClientBase.sessionList.add("10001");
			JsonClientBase.sessionList.add("demo-org");
			JsonClientBase.sessionList.add("admin");

			TXXUserOpinion opinion = new TXXUserOpinion();
			opinion.setUserConnect("xxx@xxx.com");
			opinion.setUserOpinion("aaaaaaaaa大方豆腐daaaaaaaaaaaaaaaaaaaaaaaaaaaa");

			CommonRes comres = mgt.uploadUserOpinion(opinion);
			System.out.println(comres);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The body is empty, so running this class does nothing.
	 */
	public static void main(String[] args) {

	}
}
