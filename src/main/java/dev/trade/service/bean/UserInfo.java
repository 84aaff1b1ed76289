/*
 * User account record with eight String fields: id, password, mobile, level name and level id,
 * email, name and id card. Each has a plain getter and setter with no validation or formatting.
 * toString prints all eight fields in alphabetical order.
 */
package dev.trade.service.bean;

public class UserInfo {
	/**
	 * user_level and user_levelId share one comment but are independent fields, so setting one
	 * never changes the other.
	 */
	String sys_id,			// 用户ID
			user_pass,		// 用户密码
			user_mobile,	// 用户手机号
			user_level, user_levelId, 	// 用户级别
			user_box,		// 邮箱
			user_name,		// 用户名称
			user_card;		// 身份证
	@Override
	public String toString() {
		return "UserInfo [sys_id=" + sys_id + ", user_box=" + user_box
				+ ", user_card=" + user_card + ", user_level=" + user_level
				+ ", user_levelId=" + user_levelId + ", user_mobile="
				+ user_mobile + ", user_name=" + user_name + ", user_pass="
				+ user_pass + "]";
	}
	public String getUser_levelId() {
		return user_levelId;
	}
	public void setUser_levelId(String user_levelId) {
		this.user_levelId = user_levelId;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getSys_id() {
		return sys_id;
	}
	public void setSys_id(String sys_id) {
		this.sys_id = sys_id;
	}
	public String getUser_pass() {
		return user_pass;
	}
	public void setUser_pass(String user_pass) {
		this.user_pass = user_pass;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public String getUser_box() {
		return user_box;
	}
	public void setUser_box(String user_box) {
		this.user_box = user_box;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_card() {
		return user_card;
	}
	public void setUser_card(String user_card) {
		this.user_card = user_card;
	}
	
}
