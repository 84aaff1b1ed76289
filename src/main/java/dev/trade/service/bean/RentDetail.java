/*
 * Full detail of one rental: ids for the rental, model, car and payment unit, the plate number,
 * state, store names, book_id, start time and term. All fields are package-private, with
 * pass-through accessors and no checks. The class has both rent_mt_name and mt_name, each with its
 * own getter and setter, so writing one never updates the other. book_id is a String, like the id
 * field in BookDetail and BookInfo.
 */
package dev.trade.service.bean;

import java.util.Date;

public class RentDetail {
	String rent_id		// 租赁.ID
		,rent_state		// 租赁状态
		,rent_mt_id		// 车型ID
		,rent_mt_name	// 车型名称
		,rent_car_id		// 车辆ID
		,rent_car_number	// 车牌号
		,mt_name
		,rent_get_store
		,rent_ret_store
		,rent_pay_unit;			// 支付单元ID
	String book_id;			
	
	/**
	 * The getter returns this same Date object, so a caller that mutates it changes the value
	 * stored in the bean.
	 */
	Date rent_mt_time;		// 起租时间
	Integer  rent_term;			// 期限
	@Override
	public String toString() {
		return "RentDetail [book_id=" + book_id + ", mt_name=" + mt_name
				+ ", rent_car_id=" + rent_car_id + ", rent_car_number="
				+ rent_car_number + ", rent_get_store=" + rent_get_store
				+ ", rent_id=" + rent_id + ", rent_mt_id=" + rent_mt_id
				+ ", rent_mt_name=" + rent_mt_name + ", rent_mt_time="
				+ rent_mt_time + ", rent_pay_unit=" + rent_pay_unit
				+ ", rent_ret_store=" + rent_ret_store + ", rent_state="
				+ rent_state + ", rent_term=" + rent_term + "]";
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getRent_id() {
		return rent_id;
	}

	public void setRent_id(String rent_id) {
		this.rent_id = rent_id;
	}

	public String getRent_state() {
		return rent_state;
	}

	public void setRent_state(String rent_state) {
		this.rent_state = rent_state;
	}

	public Date getRent_mt_time() {
		return rent_mt_time;
	}

	public void setRent_mt_time(Date rent_mt_time) {
		this.rent_mt_time = rent_mt_time;
	}

	public String getRent_mt_id() {
		return rent_mt_id;
	}

	public void setRent_mt_id(String rent_mt_id) {
		this.rent_mt_id = rent_mt_id;
	}

	public String getRent_mt_name() {
		return rent_mt_name;
	}

	public void setRent_mt_name(String rent_mt_name) {
		this.rent_mt_name = rent_mt_name;
	}

	public String getRent_pay_unit() {
		return rent_pay_unit;
	}

	public void setRent_pay_unit(String rent_pay_unit) {
		this.rent_pay_unit = rent_pay_unit;
	}

	public Integer getRent_term() {
		return rent_term;
	}

	public void setRent_term(Integer rent_term) {
		this.rent_term = rent_term;
	}

	public String getRent_car_id() {
		return rent_car_id;
	}

	public void setRent_car_id(String rent_car_id) {
		this.rent_car_id = rent_car_id;
	}

	public String getRent_car_number() {
		return rent_car_number;
	}

	public void setRent_car_number(String rent_car_number) {
		this.rent_car_number = rent_car_number;
	}

	public String getMt_name() {
		return mt_name;
	}

	public void setMt_name(String mt_name) {
		this.mt_name = mt_name;
	}

	public String getRent_get_store() {
		return rent_get_store;
	}

	public void setRent_get_store(String rent_get_store) {
		this.rent_get_store = rent_get_store;
	}

	public String getRent_ret_store() {
		return rent_ret_store;
	}

	public void setRent_ret_store(String rent_ret_store) {
		this.rent_ret_store = rent_ret_store;
	}

	
}
