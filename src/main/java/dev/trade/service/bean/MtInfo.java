/*
 * Display record for one vehicle model. Identifiers, name, type, brand, status, mileage and
 * authorised price are Strings. Average cost, term, booking count and the recommendation flag are
 * Integers. Calendar dates and prices are kept as two separate lists. Getters and setters pass
 * values and list references straight through with no copying or null defaulting, unlike the
 * calendar getters in OrderInfo, which create empty lists. Because the lists are separate,
 * matching a date to its price depends on callers keeping both lists the same length and order.
 */
package dev.trade.service.bean;

import java.util.Date;
import java.util.List;

public class MtInfo{
	/**
	 * The mileage and authorised price are Strings, not numbers, so they must be parsed before any
	 * arithmetic or comparison.
	 */
	String cacheID 		// 车型缓存ID
			,sys_id		// 车型ID
			,mt_name	// 车型名称
			,mt_type	// 车辆类型
			,mt_brand	// 品牌
			,mt_oprtype	// 车辆状态
			,mt_mileage	// 车辆公里数
			,mt_auth_price;	// 授权价格
	Integer 
			 mt_avg_price		// 平均使用费用
			,mt_term;			// 可租赁期限
	Integer  mt_book_count 		// 预定人数
			,mt_is_tj;			// 是否热销推荐（0：不是，1：是）
	/**
	 * Entry i of mt_daily_date goes with entry i of mt_daily_price; the class never checks that
	 * the two sizes match.
	 */
	List<Date> mt_daily_date;	// 日历价格日期
	List<Float> mt_daily_price;	// 日历价格
	@Override
	public String toString() {
		return "MtInfo [cacheID=" + cacheID + ", sys_id=" + sys_id
				+ ", mt_auth_price=" + mt_auth_price + ", mt_avg_price="
				+ mt_avg_price + ", mt_book_count=" + mt_book_count
				+ ", mt_brand=" + mt_brand + ", mt_daily_price="
				+ mt_daily_price + ", mt_is_tj=" + mt_is_tj + ", mt_mileage="
				+ mt_mileage + ", mt_name=" + mt_name + ", mt_oprtype="
				+ mt_oprtype + ", mt_term=" + mt_term + ", mt_type=" + mt_type
				+ "]";
	}

	public List<Date> getMt_daily_date() {
		return mt_daily_date;
	}
	public void setMt_daily_date(List<Date> mt_daily_date) {
		this.mt_daily_date = mt_daily_date;
	}
	public Integer getMt_book_count() {
		return mt_book_count;
	}
	public void setMt_book_count(Integer mt_book_count) {
		this.mt_book_count = mt_book_count;
	}
	public Integer getMt_term() {
		return mt_term;
	}
	public void setMt_term(Integer mt_term) {
		this.mt_term = mt_term;
	}
	public String getCacheID() {
		return cacheID;
	}
	public void setCacheID(String cacheID) {
		this.cacheID = cacheID;
	}
	public Integer getMt_is_tj() {
		return mt_is_tj;
	}
	public void setMt_is_tj(Integer mt_is_tj) {
		this.mt_is_tj = mt_is_tj;
	}
	public String getSys_id() {
		return sys_id;
	}
	public void setSys_id(String sys_id) {
		this.sys_id = sys_id;
	}
	public String getMt_name() {
		return mt_name;
	}
	public void setMt_name(String mt_name) {
		this.mt_name = mt_name;
	}
	public String getMt_type() {
		return mt_type;
	}
	public void setMt_type(String mt_type) {
		this.mt_type = mt_type;
	}
	public String getMt_brand() {
		return mt_brand;
	}
	public void setMt_brand(String mt_brand) {
		this.mt_brand = mt_brand;
	}
	public String getMt_oprtype() {
		return mt_oprtype;
	}
	public void setMt_oprtype(String mt_oprtype) {
		this.mt_oprtype = mt_oprtype;
	}
	public String getMt_mileage() {
		return mt_mileage;
	}
	public void setMt_mileage(String mt_mileage) {
		this.mt_mileage = mt_mileage;
	}
	public String getMt_auth_price() {
		return mt_auth_price;
	}
	public void setMt_auth_price(String mt_auth_price) {
		this.mt_auth_price = mt_auth_price;
	}
	public Integer getMt_avg_price() {
		return mt_avg_price;
	}
	public void setMt_avg_price(Integer mt_avg_price) {
		this.mt_avg_price = mt_avg_price;
	}
	public List<Float> getMt_daily_price() {
		return mt_daily_price;
	}
	public void setMt_daily_price(List<Float> mt_daily_price) {
		this.mt_daily_price = mt_daily_price;
	}
	
}
