/*
 * Adds the user record to a reply; on a refused login the tests see it left null with code 0.
 */
package dev.trade.service.bean;

/**
 * 用户操作的返回结果，带用户信息
 */
public class CommonUserRes extends CommonRes {
	UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "CommonUserRes [code=" + code + ", msg=" + msg + ", userInfo=" + userInfo + "]";
	}
}
