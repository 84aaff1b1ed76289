/*
 * Lazily created singleton that keeps one dynamic proxy per service interface name, each backed by
 * a JsonClientProxy that sends every call to the server. reloadProxyInstanceMap swaps in an empty
 * map, so later lookups build new proxies.
 */
package dev.and.data.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class HttpClassFactory {

	private final static String TAG = "HttpClassFactory";
	private static HttpClassFactory instance = null;
	private Map proxyInstanceMap = new HashMap();

	public static HttpClassFactory getInstance() {
		if (instance == null) {
			instance = new HttpClassFactory();
		}
		return instance;
	}

	private HttpClassFactory() {
	}

	public void reloadProxyInstanceMap() {
		proxyInstanceMap = new HashMap();
	}

	/**
	 * Unlike the caching factory there is no null check here, so a null classType throws
	 * NullPointerException.
	 */
	public Object getServiceClass(Class classType) {

		Object obj = proxyInstanceMap.get(classType.getName());
		if (obj == null) {
			InvocationHandler invokHandler = new JsonClientProxy(classType);
			ClassLoader cLoader = classType.getClassLoader();
			Class[] proxyInterfaces = new Class[] { classType };
			obj = Proxy.newProxyInstance(cLoader, proxyInterfaces, invokHandler);
			proxyInstanceMap.put(classType.getName(), obj);

			DebugControl.info(TAG, "cls=" + classType.getName() + ",生成新的代理");
		}
		return obj;

	}

}
