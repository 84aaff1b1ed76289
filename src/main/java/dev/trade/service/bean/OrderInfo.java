/*
 * Holds one rental order's inputs and charge figures: user, customer class, vehicle, pickup and
 * return stores and times, delivery and collection flags, term, insurance flag, GPS average price,
 * a per-day calendar of dates and prices, and overtime and return charges. The two calendar
 * getters create and store an empty ArrayList when the field is null, so callers can add entries
 * without first calling a setter. Every other getter returns null while unset. Setters keep list
 * references as given, so later changes made by the caller to a list show through this object.
 */
package dev.trade.service.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderInfo{
	String 	  user_id			//用户ID
			 ,user_name			// 用户名称
			 ,mt_id				// 车辆ID
			 ,mt_name			// 车辆名称
			 ,get_store_id		// 取车网点
			 ,return_store_id			// 还车网点
			 ,CustClassId;		//客群ID
	Date    get_time	// 提车时间
			,return_time;	// 还车时间
	Integer is_home_del	// 是否送车上门 1.是，0.否
			,is_home_col	// 是否上门取车 1.是，0.否
			,mt_term		// 租赁期限
			,pay_all		// 是否包含保险,0：不包含，1：包含
			, gps_avg_price; //gps平均价格
	/**
	 * The two lists are parallel: entry i of the dates belongs with entry i of the prices, and no
	 * method checks that their lengths match.
	 */
	List<Date> mt_daily_date;		//日历日期
	List<Float> mt_daily_prices;	//日历价格
	/**
	 * These are boxed Floats, so unboxing one that was never set, for example in OverTimeCharge +
	 * ReturnCharge, throws NullPointerException.
	 */
	Float
	   OverTimes		//超时数
	   ,ReturnCharge		//送车上门费		
	   ,OverTimeCharge	//超时费
	   ,DiffReturnKM;	//相差公里数
	
	/**
	 * The first call on a null field assigns a new list, so later calls return the same instance,
	 * and toString then prints [] instead of null.
	 */
	public List<Date> getMt_daily_date() {
		if(mt_daily_date==null)
			mt_daily_date=new ArrayList<Date>();
		return mt_daily_date;
	}
	public String getCustClassId() {
		return CustClassId;
	}
	public void setCustClassId(String custClassId) {
		// The field name starts with a capital letter and differs from the parameter in case, so
		// the assignment reaches the field without a this. qualifier.
		CustClassId = custClassId;
	}
	public Float getDiffReturnKM() {
		return DiffReturnKM;
	}
	public void setDiffReturnKM(Float diffReturnKM) {
		DiffReturnKM = diffReturnKM;
	}
	public Float getOverTimes() {
		return OverTimes;
	}
	public void setOverTimes(Float overTimes) {
		OverTimes = overTimes;
	}
	public Float getReturnCharge() {
		return ReturnCharge;
	}
	public void setReturnCharge(Float returnCharge) {
		ReturnCharge = returnCharge;
	}
	public Float getOverTimeCharge() {
		return OverTimeCharge;
	}
	public void setOverTimeCharge(Float overTimeCharge) {
		OverTimeCharge = overTimeCharge;
	}
	public void setMt_daily_date(List<Date> mt_daily_date) {
		this.mt_daily_date = mt_daily_date;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getMt_id() {
		return mt_id;
	}
	public void setMt_id(String mt_id) {
		this.mt_id = mt_id;
	}
	public String getMt_name() {
		return mt_name;
	}
	public void setMt_name(String mt_name) {
		this.mt_name = mt_name;
	}
	public String getGet_store_id() {
		return get_store_id;
	}
	public void setGet_store_id(String get_store_id) {
		this.get_store_id = get_store_id;
	}
	public Date getGet_time() {
		return get_time;
	}
	public void setGet_time(Date get_time) {
		this.get_time = get_time;
	}
	public String getReturn_store_id() {
		return return_store_id;
	}
	public void setReturn_store_id(String return_store_id) {
		this.return_store_id = return_store_id;
	}
	public Date getReturn_time() {
		return return_time;
	}
	public void setReturn_time(Date return_time) {
		this.return_time = return_time;
	}
	public Integer getIs_home_del() {
		return is_home_del;
	}
	public void setIs_home_del(Integer is_home_del) {
		this.is_home_del = is_home_del;
	}
	public Integer getIs_home_col() {
		return is_home_col;
	}
	public void setIs_home_col(Integer is_home_col) {
		this.is_home_col = is_home_col;
	}
	public Integer getMt_term() {
		return mt_term;
	}
	public void setMt_term(Integer mt_term) {
		this.mt_term = mt_term;
	}
	public Integer getPay_all() {
		return pay_all;
	}
	public void setPay_all(Integer pay_all) {
		this.pay_all = pay_all;
	}

	public List<Float> getMt_daily_prices() {
		// Same lazy creation as getMt_daily_date, so the dates and prices lists can be filled
		// together right after construction.
		if(mt_daily_prices==null)
			mt_daily_prices=new ArrayList<Float>();
		return mt_daily_prices;
	}
	public void setMt_daily_prices(List<Float> mt_daily_prices) {
		this.mt_daily_prices = mt_daily_prices;
	}
	public Integer getGps_avg_price() {
		return gps_avg_price;
	}
	public void setGps_avg_price(Integer gps_avg_price) {
		this.gps_avg_price = gps_avg_price;
	}
	
	@Override
	public String toString() {
		return "OrderInfo [CustClassId=" + CustClassId + ", DiffReturnKM="
				+ DiffReturnKM + ", OverTimeCharge=" + OverTimeCharge
				+ ", OverTimes=" + OverTimes + ", ReturnCharge="
				+ ReturnCharge + ", get_store_id=" + get_store_id
				+ ", get_time=" + get_time + ", gps_avg_price=" + gps_avg_price
				+ ", is_home_col=" + is_home_col + ", is_home_del="
				+ is_home_del + ", mt_daily_date=" + mt_daily_date
				+ ", mt_daily_prices=" + mt_daily_prices + ", mt_id=" + mt_id
				+ ", mt_name=" + mt_name + ", mt_term=" + mt_term
				+ ", pay_all=" + pay_all + ", return_store_id="
				+ return_store_id + ", return_time=" + return_time
				+ ", user_id=" + user_id + ", user_name=" + user_name + "]";
	}
}
