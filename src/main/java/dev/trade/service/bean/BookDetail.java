/*
 * Plain data holder for one booking's full details. Its fields are package-private, and each has a
 * getter and setter that stores or returns the reference as given, with no checks or defaults, so
 * every field starts as null. Money and limit values mix types: book_sum is an Integer, while the
 * over-mileage price, overtime fee and mileage limit are Strings, so callers must parse those
 * before doing arithmetic. toString prints all thirteen fields in alphabetical order by name, not
 * in declaration order.
 */
package dev.trade.service.bean;

import java.util.Date;

public class BookDetail{
	String book_id;			//预定ID
	Date book_mt_time;		//预定时间
	String book_state;		//预定状态
	Date book_get_time;		//提车时间
	Integer book_sum;		//预定金额
	String book_supmil_price;			//超公里价格
	String book_suptime_price;			//超时费用
	String book_mileage_limit;			//公里限制
	Integer book_term;					//租赁期限
	/**
	 * Stored and returned as a String with no parsing; nothing in this class ties it to book_sum
	 * or checks that the two agree.
	 */
	String book_value;
	
	/**
	 * These three fields are only set through their setters; toString lists book_get_store first
	 * because it orders fields alphabetically.
	 */
	String book_get_store;		// 提车网点
	String book_ret_store;		// 还车网点
	String book_mt_name;		// 车辆名称
	
	
	@Override
	public String toString() {
		// String concatenation prints a null field as the text null rather than throwing, so this
		// works on a partly filled object.
		return "BookDetail [book_get_store=" + book_get_store
				+ ", book_get_time=" + book_get_time + ", book_id=" + book_id
				+ ", book_mileage_limit=" + book_mileage_limit
				+ ", book_mt_name=" + book_mt_name + ", book_mt_time="
				+ book_mt_time + ", book_ret_store=" + book_ret_store
				+ ", book_state=" + book_state + ", book_sum=" + book_sum
				+ ", book_supmil_price=" + book_supmil_price
				+ ", book_suptime_price=" + book_suptime_price
				+ ", book_term=" + book_term + ", book_value=" + book_value
				+ "]";
	}
	public String getBook_id() {
		return book_id;
	}
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
	public Date getBook_mt_time() {
		return book_mt_time;
	}
	public void setBook_mt_time(Date book_mt_time) {
		this.book_mt_time = book_mt_time;
	}
	public String getBook_state() {
		return book_state;
	}
	public void setBook_state(String book_state) {
		this.book_state = book_state;
	}
	public Date getBook_get_time() {
		return book_get_time;
	}
	public void setBook_get_time(Date book_get_time) {
		this.book_get_time = book_get_time;
	}
	public Integer getBook_term() {
		return book_term;
	}
	public void setBook_term(Integer book_term) {
		this.book_term = book_term;
	}
	public String getBook_mileage_limit() {
		return book_mileage_limit;
	}
	public void setBook_mileage_limit(String book_mileage_limit) {
		this.book_mileage_limit = book_mileage_limit;
	}
	public String getBook_value() {
		return book_value;
	}
	public void setBook_value(String book_value) {
		this.book_value = book_value;
	}
	public Integer getBook_sum() {
		return book_sum;
	}
	public void setBook_sum(Integer book_sum) {
		this.book_sum = book_sum;
	}
	public String getBook_supmil_price() {
		return book_supmil_price;
	}
	public void setBook_supmil_price(String book_supmil_price) {
		this.book_supmil_price = book_supmil_price;
	}
	public String getBook_suptime_price() {
		return book_suptime_price;
	}
	public void setBook_suptime_price(String book_suptime_price) {
		this.book_suptime_price = book_suptime_price;
	}
	public String getBook_mt_name() {
		return book_mt_name;
	}
	public void setBook_mt_name(String book_mt_name) {
		this.book_mt_name = book_mt_name;
	}
	public String getBook_get_store() {
		return book_get_store;
	}
	public void setBook_get_store(String book_get_store) {
		this.book_get_store = book_get_store;
	}
	public String getBook_ret_store() {
		return book_ret_store;
	}
	public void setBook_ret_store(String book_ret_store) {
		this.book_ret_store = book_ret_store;
	}
	
	
	
}
