/*
 * Invocation handler that turns each call on a proxied interface into a serialized request posted
 * to server_url. It keeps results, so a repeated identical call returns the stored object without
 * sending a request. The cache key is the method plus its arguments, serialized to a UTF-8 string
 * and searched linearly in cacheList. Only calls that reach the server, succeed and have a
 * non-void return type are stored. clearCache, called by HttpCacheClassFactory, empties the list.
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
import java.util.ArrayList;
import java.util.List;

public class JsonCacheClientProxy implements InvocationHandler {
	private static final String TAG = "JsonCacheClientProxy";
	private Class classType;
	String enc = "utf-8";

	/**
	 * Entries are only removed by clearCache.
	 */
	List<CacheInfo> cacheList = new ArrayList<JsonCacheClientProxy.CacheInfo>();

	public JsonCacheClientProxy(Class classType) {
		this.classType = classType;
	}

	public void clearCache() {
		cacheList.clear();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		// Runs before the key is built, so the defaults it fills into model arguments become part
		// of the key.
		JsonClientBase.doParams(args);

		CacheInfo curInfo = new JsonCacheClientProxy.CacheInfo();

		curInfo.method = method;
		// The arguments as they are sent, so a later change to an argument object leaves this
		// stored key as it was.
		JsonSendPara key = new JsonSendPara();
		key.putMethod(method);
		key.setParaList(args);
		// The key holds a single String, so isSameCall ends up comparing serialized text with
		// String.equals.
		curInfo.args = new Object[] { new String(ObjectSer.getInstance().writeCompressObject(key), enc) };

		for (CacheInfo info : cacheList) {
			if (info.isSameCall(curInfo)) {
				return info.resultObj;
			}
		}

		JsonSendPara para = new JsonSendPara();
		para.setInterfaceClassName(classType.getName());
		para.putMethod(method);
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
			DebugControl.info(resInfo);

			ClassInfo clsInfo = para.getReturnClassInfo();

			JsonResMsg rmsg = ObjectSer.getInstance().readResObject(resbs, clsInfo);
			if (rmsg.getCode() == -1) {
				throw new Exception(rmsg.getMsg());
			}
			// Void calls return before the add below, so they are never cached and always reach
			// the server.
			if (clsInfo.getReturnCls() == void.class) {
				return null;
			}

			curInfo.resultObj = rmsg.getResultObj();
			cacheList.add(curInfo);

			return rmsg.getResultObj();

		} catch (Exception e) {
			// The MyException is discarded and the original exception is rethrown. A checked
			// exception that the interface method does not declare reaches the caller wrapped in
			// UndeclaredThrowableException.
			new MyException(e);
			throw e;
		}
	}

	class CacheInfo {
		Object[] args;
		Method method;
		Object resultObj;

		/**
		 * Two calls match when their methods are equal and their arguments, as sent, are equal.
		 */
		boolean isSameCall(CacheInfo info) {

			if (info.method != method && info.method.equals(method) == false) {
				return false;
			}

			if (info.args == null && args == null) {
				return true;
			}

			if (info.args == null || args == null) {
				return false;
			}
			// Two empty arrays match. Coming from invoke, both arrays always hold exactly one
			// serialized string.
			if (info.args.length == 0 && args.length == 0) {
				return true;
			}

			if (info.args.length != args.length) {
				return false;
			}

			for (int i = 0; i < info.args.length; i++) {
				Object obj1 = info.args[i];
				Object obj2 = args[i];
				if (obj1 == null && obj2 == null) {
					continue;
				}

				if (obj1 == null || obj2 == null) {
					return false;
				}

				if (obj1 != obj2 && obj1.equals(obj2) == false) {
					return false;
				}

			}

			return true;
		}

	}

}
