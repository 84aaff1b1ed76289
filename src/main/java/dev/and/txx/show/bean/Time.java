/*
 * Serializable carrier for a time choice: flag picks which end is being chosen, and stime and
 * etime hold the start and end as text.
 */
package dev.and.txx.show.bean;

import java.io.Serializable;

/**
 * 选择时间的请求与结果：flag 为 "times" 时选择开始时间，否则选择结束时间
 */
public class Time implements Serializable {
	private static final long serialVersionUID = 1L;
	private String flag;
	private String stime;
	private String etime;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}
}
