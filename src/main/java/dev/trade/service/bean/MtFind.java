/*
 * Query parameters that pair a pickup store and time with a return store and time, plus two
 * Integer flags and pCustClassId. It extends BaseModel. The no-arg constructor leaves every field
 * null. The six-argument constructor fills every field except pCustClassId, which stays null until
 * setPCustClassId is called.
 */
package dev.trade.service.bean;

import dev.trade.mybatis.model.BaseModel;

import java.util.Date;

public class MtFind extends BaseModel {
	
	String pCustClassId;
	String get_store_id;
	Date get_time;
	Integer is_home_del;
	String ret_store_id;
	Date ret_time;
	Integer is_home_col;

	public MtFind(){};
	
	/**
	 * Argument order matters: get_time and ret_time are both Date, and the two Integer flags share
	 * a type, so swapping either pair still compiles.
	 */
	public MtFind(String get_store_id, Date get_time, Integer is_home_del,
			String ret_store_id, Date ret_time, Integer is_home_col) {
		this.get_store_id = get_store_id;
		this.get_time = get_time;
		this.is_home_del = is_home_del;
		this.ret_store_id = ret_store_id;
		this.ret_time = ret_time;
		this.is_home_col = is_home_col;
	}

	/**
	 * The accessor capitalises the P, so JavaBeans introspection derives the property name
	 * PCustClassId rather than the field's spelling pCustClassId.
	 */
	public String getPCustClassId() {
		return pCustClassId;
	}

	public void setPCustClassId(String pCustClassId) {
		this.pCustClassId = pCustClassId;
	}

	@Override
	public String toString() {
		return "MtFind [get_store_id=" + get_store_id + ", get_time="
				+ get_time + ", is_home_col=" + is_home_col + ", is_home_del="
				+ is_home_del + ", pCustClassId=" + pCustClassId
				+ ", ret_store_id=" + ret_store_id + ", ret_time=" + ret_time
				+ "]";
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

	public Integer getIs_home_del() {
		return is_home_del;
	}

	public void setIs_home_del(Integer is_home_del) {
		this.is_home_del = is_home_del;
	}

	public String getRet_store_id() {
		return ret_store_id;
	}

	public void setRet_store_id(String ret_store_id) {
		this.ret_store_id = ret_store_id;
	}

	public Date getRet_time() {
		return ret_time;
	}

	public void setRet_time(Date ret_time) {
		this.ret_time = ret_time;
	}

	public Integer getIs_home_col() {
		return is_home_col;
	}

	public void setIs_home_col(Integer is_home_col) {
		this.is_home_col = is_home_col;
	}
}
