/*
 * Holds one server reply: a status code, a message and an untyped result object that callers cast
 * to the type they expect.
 */
package dev.and.data;

/**
 * 服务端返回的消息：code 为 -1 时表示出错，msg 为错误信息
 */
public class JsonResMsg {
	private int code;
	private String msg;
	private Object resultObj;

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

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}
}
