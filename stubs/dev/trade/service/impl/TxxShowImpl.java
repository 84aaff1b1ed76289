/*
 * Stand-in for the company's rental server (stubs/): the server side of InfTxxShow, working on
 * the data that ServerData holds. TxxServer finds it by JsonSendPara.getImplClassName().
 */
package dev.trade.service.impl;

import dev.trade.server.ServerData;
import dev.trade.server.ServerData.Booking;
import dev.trade.server.ServerData.Model;
import dev.trade.server.ServerData.Rent;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TxxShowImpl implements InfTxxShow {

	static final long DAY = 24L * 3600 * 1000;

	private ServerData data() {
		return ServerData.get();
	}

	private static CommonRes res(int code, String msg) {
		CommonRes r = new CommonRes();
		r.setCode(code);
		r.setMsg(msg);
		return r;
	}

	private static CommonUserRes userRes(int code, String msg, UserInfo user) {
		CommonUserRes r = new CommonUserRes();
		r.setCode(code);
		r.setMsg(msg);
		r.setUserInfo(user);
		return r;
	}

	private static boolean match(String want, String have) {
		return want == null || want.equals(have);
	}

	@Override
	public List<TXXStoreInfo> findStoreInfos(TXXStoreInfo input) throws Exception {
		List<TXXStoreInfo> list = new ArrayList<TXXStoreInfo>();
		for (TXXStoreInfo s : data().stores) {
			if (input == null || (match(input.getSysId(), s.getSysId()) && match(input.getStoreCity(), s.getStoreCity())
					&& match(input.getStoreName(), s.getStoreName()))) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public CommonRes uploadStoreInfo(TXXStoreInfo input) throws Exception {
		TXXStoreInfo s = data().store(input.getSysId());
		if (s == null) {
			return res(0, "门店不存在");
		}
		if (input.getStoreName() != null) s.setStoreName(input.getStoreName());
		if (input.getStoreCity() != null) s.setStoreCity(input.getStoreCity());
		if (input.getStoreLat() != null) s.setStoreLat(input.getStoreLat());
		if (input.getStoreLon() != null) s.setStoreLon(input.getStoreLon());
		if (input.getIsHomeDel() != null) s.setIsHomeDel(input.getIsHomeDel());
		if (input.getIsHomeCol() != null) s.setIsHomeCol(input.getIsHomeCol());
		return res(1, "门店信息已更新");
	}

	/** Days from pickup to return, started days counted whole, at least one. */
	static int term(Date get, Date ret) {
		long ms = ret.getTime() - get.getTime();
		return (int) Math.max(1, (ms + DAY - 1) / DAY);
	}

	static Date startOfDay(Date d, int plusDays) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return c.getTime();
	}

	static float dayPrice(Model m, Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		int w = c.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SATURDAY || w == Calendar.SUNDAY ? m.weekendPrice : m.price;
	}

	/** The model's dates and prices for each day of the term, from the day of get on. */
	static void daily(Model m, Date get, int term, List<Date> dates, List<Float> prices) {
		for (int i = 0; i < term; i++) {
			Date day = startOfDay(get, i);
			dates.add(day);
			prices.add(dayPrice(m, day));
		}
	}

	/** Cars of the model free at the store for the whole period: the fleet less the bookings that overlap it. */
	int freeCount(Model m, String storeId, Date from, Date to) {
		Integer fleet = m.fleet.get(storeId);
		int free = fleet == null ? 0 : fleet;
		for (Booking b : data().bookings) {
			if ("正常".equals(b.state) && b.mtId.equals(m.id) && b.getStore.equals(storeId)
					&& b.getTime.before(to) && new Date(b.getTime.getTime() + b.term * DAY).after(from)) {
				free--;
			}
		}
		return Math.max(free, 0);
	}

	@Override
	public List<MtInfo> selectMt(MtFind input) throws Exception {
		Date get = input.getGet_time() != null ? input.getGet_time() : new Date();
		Date ret = input.getRet_time() != null ? input.getRet_time() : new Date(get.getTime() + DAY);
		if (!ret.after(get)) {
			throw new Exception("还车时间必须晚于取车时间");
		}
		int term = term(get, ret);
		List<MtInfo> list = new ArrayList<MtInfo>();
		for (Model m : data().models) {
			if (input.getGet_store_id() != null && !m.fleet.containsKey(input.getGet_store_id())) {
				continue;
			}
			MtInfo info = new MtInfo();
			info.setSys_id(m.id);
			info.setCacheID(m.cacheID);
			info.setMt_name(m.name);
			info.setMt_type(m.type);
			info.setMt_brand(m.brand);
			info.setMt_oprtype(m.oprtype);
			info.setMt_mileage(m.mileage);
			info.setMt_auth_price(m.authPrice);
			info.setMt_is_tj(m.isTj);
			info.setMt_term(term);
			List<Date> dates = new ArrayList<Date>();
			List<Float> prices = new ArrayList<Float>();
			daily(m, get, term, dates, prices);
			float sum = 0;
			for (Float p : prices) {
				sum += p;
			}
			info.setMt_daily_date(dates);
			info.setMt_daily_price(prices);
			info.setMt_avg_price(Math.round(sum / term));
			int free = 0;
			for (String storeId : m.fleet.keySet()) {
				if (input.getGet_store_id() == null || storeId.equals(input.getGet_store_id())) {
					free += freeCount(m, storeId, get, ret);
				}
			}
			info.setMt_book_count(free);
			list.add(info);
		}
		return list;
	}

	@Override
	public CommonRes judgeMtFind(MtFind input) throws Exception {
		if (input.getGet_time() == null || input.getRet_time() == null) {
			return res(0, "请选择取车和还车时间");
		}
		if (input.getGet_time().before(new Date(System.currentTimeMillis() - 60000))) {
			return res(0, "取车时间已过");
		}
		if (!input.getRet_time().after(input.getGet_time())) {
			return res(0, "还车时间必须晚于取车时间");
		}
		for (MtInfo info : selectMt(input)) {
			if (info.getMt_book_count() > 0) {
				return res(1, "有可预订的车辆");
			}
		}
		return res(0, "该时段车辆已订满");
	}

	@Override
	/** The user name is the mobile number or the e-mail address. */
	public CommonUserRes userLogin(String username, String password) throws Exception {
		UserInfo u = data().userByMobile(username);
		for (UserInfo e : data().users) {
			if (u == null && username.equals(e.getUser_box())) {
				u = e;
			}
		}
		if (u == null || !u.getUser_pass().equals(password)) {
			return userRes(0, "用户名或密码错误", null);
		}
		data().loggedIn.add(u.getSys_id());
		return userRes(1, "登录成功", u);
	}

	@Override
	public CommonUserRes userRegister(UserInfo input) throws Exception {
		if (input.getUser_mobile() == null || input.getUser_pass() == null) {
			return userRes(0, "手机号和密码不能为空", null);
		}
		if (data().userByMobile(input.getUser_mobile()) != null) {
			return userRes(0, "该手机号已注册", null);
		}
		int max = 0;
		for (UserInfo u : data().users) {
			max = Math.max(max, Integer.parseInt(u.getSys_id()));
		}
		input.setSys_id(String.valueOf(max + 1));
		input.setUser_level("普通会员");
		input.setUser_levelId("1");
		data().users.add(input);
		data().points.put(input.getSys_id(), 0);
		return userRes(1, "注册成功", input);
	}

	@Override
	public CommonRes userFindPassword(String Username, String Email) throws Exception {
		UserInfo u = data().userByMobile(Username);
		if (u == null || !u.getUser_card().equals(Email)) {
			return res(0, "手机号与身份证号不匹配");
		}
		return res(1, "密码已发送到您的邮箱" + u.getUser_box());
	}

	@Override
	public CommonRes userModifyPassword(String Username, String OldPassword, String NewPassword) throws Exception {
		UserInfo u = data().userByMobile(Username);
		if (u == null) {
			return res(0, "用户不存在");
		}
		if (!u.getUser_pass().equals(OldPassword)) {
			return res(0, "原密码错误");
		}
		u.setUser_pass(NewPassword);
		return res(1, "密码修改成功");
	}

	@Override
	public boolean userLogOut(UserInfo input) throws Exception {
		return input != null && data().loggedIn.remove(input.getSys_id());
	}

	@Override
	public CommonRes uploadUserOpinion(TXXUserOpinion input) throws Exception {
		if (input.getUserOpinion() == null || input.getUserOpinion().trim().length() == 0) {
			return res(0, "意见内容不能为空");
		}
		data().received.add(input);
		return res(1, "感谢您的意见");
	}

	@Override
	public BookDetail getBookDetail(String bookId) throws Exception {
		Booking b = data().booking(bookId);
		if (b == null) {
			throw new Exception("预订不存在：" + bookId);
		}
		Model m = data().model(b.mtId);
		BookDetail d = new BookDetail();
		d.setBook_id(b.id);
		d.setBook_mt_time(b.createTime);
		d.setBook_state(b.state);
		d.setBook_get_time(b.getTime);
		d.setBook_sum(b.sum);
		d.setBook_term(b.term);
		d.setBook_value(b.value);
		d.setBook_mt_name(m.name);
		d.setBook_mileage_limit(m.mileageLimit);
		d.setBook_supmil_price(m.supmilPrice);
		d.setBook_suptime_price(m.suptimePrice);
		d.setBook_get_store(data().store(b.getStore).getStoreName());
		d.setBook_ret_store(data().store(b.retStore).getStoreName());
		return d;
	}

	@Override
	public RentDetail getRentDetail(String rentId) throws Exception {
		for (Rent r : data().rents) {
			if (r.getRent_id().equals(rentId)) {
				return r;
			}
		}
		throw new Exception("租赁单不存在：" + rentId);
	}

	static <T> List<T> range(List<T> all, Integer fromNum, Integer toNum) {
		int from = fromNum == null ? 0 : Math.min(Math.max(fromNum, 0), all.size());
		int to = toNum == null ? all.size() : Math.min(Math.max(toNum, from), all.size());
		return new ArrayList<T>(all.subList(from, to));
	}

	@Override
	public List<BookInfo> getUserBooks(String userId, Integer fromNum, Integer toNum) throws Exception {
		List<BookInfo> list = new ArrayList<BookInfo>();
		for (Booking b : data().bookings) {
			if (b.userId.equals(userId)) {
				BookInfo i = new BookInfo();
				i.setBook_id(b.id);
				i.setBook_mt_name(data().model(b.mtId).name);
				i.setBook_get_time(b.getTime);
				i.setBook_term(b.term);
				i.setBook_state(b.state);
				i.setBook_pay(String.valueOf(b.sum));
				list.add(i);
			}
		}
		Collections.sort(list, new Comparator<BookInfo>() {
			public int compare(BookInfo a, BookInfo b) {
				return b.getBook_get_time().compareTo(a.getBook_get_time());
			}
		});
		return range(list, fromNum, toNum);
	}

	@Override
	public OrderInfo computerPay(OrderInfo input) throws Exception {
		Model m = data().model(input.getMt_id());
		if (m == null) {
			throw new Exception("车型不存在：" + input.getMt_id());
		}
		if (input.getMt_daily_prices().isEmpty()) {
			input.setMt_term(term(input.getGet_time(), input.getReturn_time()));
			daily(m, input.getGet_time(), input.getMt_term(), input.getMt_daily_date(), input.getMt_daily_prices());
		}
		float sum = 0;
		for (Float p : input.getMt_daily_prices()) {
			sum += p;
		}
		int term = input.getMt_term() != null ? input.getMt_term() : input.getMt_daily_prices().size();
		int gps = input.getGps_avg_price() == null ? 0 : input.getGps_avg_price() * term;
		float returnCharge = input.getGet_store_id().equals(input.getReturn_store_id()) ? 0 : data().otherStoreReturnCharge;
		input.setReturnCharge(returnCharge);
		if (input.getOverTimeCharge() == null) {
			input.setOverTimeCharge(0f);
		}
		input.setPay_all(Math.round(sum + gps + returnCharge + input.getOverTimeCharge()));
		return input;
	}

	@Override
	public String createOrder(OrderInfo input) throws Exception {
		if (input.getUser_id() == null || data().userById(input.getUser_id()) == null) {
			throw new Exception("请先登录");
		}
		OrderInfo priced = computerPay(input);
		Model m = data().model(priced.getMt_id());
		Booking b = new Booking();
		b.getTime = priced.getGet_time();
		b.term = priced.getMt_term();
		if (freeCount(m, priced.getGet_store_id(), b.getTime, new Date(b.getTime.getTime() + b.term * DAY)) <= 0) {
			throw new Exception("车辆已预订满，无法预订");
		}
		b.id = String.valueOf(++data().nextBookingNo);
		b.userId = priced.getUser_id();
		b.mtId = m.id;
		b.getStore = priced.getGet_store_id();
		b.retStore = priced.getReturn_store_id();
		b.state = "正常";
		b.sum = priced.getPay_all();
		b.value = priced.getGps_avg_price() != null && priced.getGps_avg_price() > 0 ? "GPS导航" : "无";
		b.createTime = new Date();
		data().bookings.add(b);
		return b.id;
	}

	@Override
	public Integer cancelOrder(String orderId) throws Exception {
		Booking b = data().booking(orderId);
		if (b == null || !"正常".equals(b.state)) {
			return 0;
		}
		b.state = "已取消";
		return 1;
	}

	@Override
	public List<RentInfo> getUserRents(String userId, Integer fromNum, Integer toNum) throws Exception {
		List<RentInfo> list = new ArrayList<RentInfo>();
		for (Rent r : data().rents) {
			if (r.userId.equals(userId)) {
				RentInfo i = new RentInfo();
				i.setRent_id(r.getRent_id());
				i.setRent_mt_name(r.getRent_mt_name());
				i.setRent_get_time(r.getRent_mt_time());
				i.setRent_term(r.getRent_term());
				i.setRent_state(r.getRent_state());
				list.add(i);
			}
		}
		return range(list, fromNum, toNum);
	}

	@Override
	public Integer getUserPoint(String userId) throws Exception {
		Integer p = data().points.get(userId);
		if (p == null) {
			throw new Exception("用户不存在：" + userId);
		}
		return p;
	}

	/** The brands or the types of the models a store offers (all models for a null store). */
	private List<String> distinct(String storeId, boolean brands) {
		Set<String> set = new LinkedHashSet<String>();
		for (Model m : data().models) {
			if (storeId == null || m.fleet.containsKey(storeId)) {
				set.add(brands ? m.brand : m.type);
			}
		}
		return new ArrayList<String>(set);
	}

	/** Called with the pickup store's id. */
	@Override
	public List<String> getAllMtBrands(String mtType) throws Exception {
		return distinct(mtType, true);
	}

	/** Called with the pickup store's id. */
	@Override
	public List<String> getAllMtTypes(String mtBrands) throws Exception {
		return distinct(mtBrands, false);
	}
}
