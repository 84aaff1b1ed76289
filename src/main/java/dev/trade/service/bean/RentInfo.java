/*
 * Short rental summary with id, model name, state, pickup time and term, each reached through a
 * plain getter and setter; it mirrors BookInfo for rentals. RentDetail has no rent_get_time field,
 * and its time field is rent_mt_time, so copying between the two classes needs an explicit
 * mapping.
 */
package dev.trade.service.bean;

import java.util.Date;

public class RentInfo{
	String  rent_id
			,rent_mt_name
			,rent_state;
	Date   rent_get_time;
	Integer  rent_term;
	
	@Override
	public String toString() {
		return "RentInfo [rent_get_time=" + rent_get_time + ", rent_id="
				+ rent_id + ", rent_mt_name=" + rent_mt_name + ", rent_state="
				+ rent_state + ", rent_term=" + rent_term + "]";
	}
	public String getRent_id() {
		return rent_id;
	}

	public void setRent_id(String rent_id) {
		this.rent_id = rent_id;
	}

	public String getRent_mt_name() {
		return rent_mt_name;
	}

	public void setRent_mt_name(String rent_mt_name) {
		this.rent_mt_name = rent_mt_name;
	}

	public Date getRent_get_time() {
		return rent_get_time;
	}

	public void setRent_get_time(Date rent_get_time) {
		this.rent_get_time = rent_get_time;
	}

	public Integer getRent_term() {
		return rent_term;
	}

	public void setRent_term(Integer rent_term) {
		this.rent_term = rent_term;
	}

	public String getRent_state() {
		return rent_state;
	}

	public void setRent_state(String rent_state) {
		this.rent_state = rent_state;
	}

}
