/*
 * Slim booking summary with six package-private fields, each read and written through a plain
 * getter and setter with no checks. It shares id, vehicle name, pickup time, term and state with
 * BookDetail, and adds book_pay, which BookDetail lacks. Nothing in either class copies values
 * from one to the other.
 */
package dev.trade.service.bean;

import java.util.Date;

public class BookInfo{
	String book_id;
	String book_mt_name;
	Date book_get_time;
	Integer book_term;
	String book_state;
	/**
	 * Held as a String, so any amount or flag it carries is untyped, and callers must parse it
	 * themselves.
	 */
	String book_pay;
	
	@Override
	public String toString() {
		return "BookInfo [book_get_time=" + book_get_time + ", book_id="
				+ book_id + ", book_mt_name=" + book_mt_name + ", book_pay="
				+ book_pay + ", book_state=" + book_state + ", book_term="
				+ book_term + "]";
	}
	public String getBook_id() {
		return book_id;
	}
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
	public String getBook_mt_name() {
		return book_mt_name;
	}
	public void setBook_mt_name(String book_mt_name) {
		this.book_mt_name = book_mt_name;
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
	public String getBook_state() {
		return book_state;
	}
	public void setBook_state(String book_state) {
		this.book_state = book_state;
	}
	public String getBook_pay() {
		return book_pay;
	}
	public void setBook_pay(String book_pay) {
		this.book_pay = book_pay;
	}
	
}
