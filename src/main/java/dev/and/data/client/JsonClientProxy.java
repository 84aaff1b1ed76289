/*
 * Invocation handler that forwards every call on a proxied interface to the server without
 * caching. It packs the interface name, method and arguments into a JsonSendPara, serializes it,
 * and posts it to server_url through the debug or normal transport. The reply is decoded using the
 * method's return class info. Missing serialized bytes, URL or response are logged and give null,
 * as do void methods.
 */
package dev.and.data.client;

import dev.and.common.BaseProperties;
import dev.and.common.MyException;
import dev.and.data.ClassInfo;
import dev.and.data.JsonResMsg;
import dev.and.data.JsonSendPara;
import dev.and.data.ObjectSer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class JsonClientProxy implements InvocationHandler {
	private static final String TAG = "JsonClientProxy";
	private Class classType;

	String enc = "utf-8";

	public JsonClientProxy(Class classType) {
		this.classType = classType;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		JsonSendPara para = new JsonSendPara();
		para.setInterfaceClassName(classType.getName());
		para.putMethod(method);
		JsonClientBase.doParams(args);
		para.setParaList(args);

		try {

			byte[] reqbs = ObjectSer.getInstance().writeCompressObject(para);
			if (reqbs == null) {
				DebugControl.error("JsonClientProxy.解析失败，result is null");
				return null;
			}
			String url = BaseProperties.getProperty("server_url", "");
			if (url.equals("")) {
				DebugControl.error("JsonClientProxy.获取服务地址失败.，url is null");
				return null;
			}
			String reqInfo = new String(reqbs, enc);
			DebugControl.info(reqInfo);
			byte[] resbs = null;
			if (DebugControl.debugFlag) {
				resbs = DebugControl.getPostValue(reqbs, url);
			} else {
				resbs = JsonClientBase.getPostValue(reqbs, url);
			}
			if (resbs == null) {
				DebugControl.error("JsonClientProxy.获取结果失败，result is null");
				return null;
			}
			String resInfo = new String(resbs, enc);
			DebugControl.info(TAG, resInfo);

			ClassInfo clsInfo = para.getReturnClassInfo();

			JsonResMsg rmsg = ObjectSer.getInstance().readResObject(resbs, clsInfo);
			// A code of -1 throws with the server's message, which the catch below rethrows
			// unchanged after building a MyException.
			if (rmsg.getCode() == -1) {
				throw new Exception(rmsg.getMsg());
			}
			if (clsInfo.getReturnCls() == void.class) {
				return null;
			}

			return rmsg.getResultObj();

		} catch (Exception e) {
			new MyException(e);
			throw e;
		}
	}

}
