/*
 * Base reply with a code and a message. The fields are package-private, which is how the
 * subclass's toString reads them directly.
 */
package dev.trade.service.bean;

/**
 * 通用返回结果：code 为 1 表示成功，msg 为提示信息
 */
public class CommonRes {
	int code;
	String msg;

	public CommonRes() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CommonRes [code=" + code + ", msg=" + msg + "]";
	}
}
