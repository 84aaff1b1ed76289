/*
 * Lazily created singleton that hands out one dynamic proxy per service interface, each backed by
 * a JsonCacheClientProxy that stores call results. Proxies and handlers sit in two maps keyed by
 * the interface's class name. clearCache empties one handler and forgets its proxy, so the next
 * getServiceClass builds a fresh pair. reloadProxyInstanceMap empties every handler and forgets
 * all proxies.
 */
package dev.and.data.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpCacheClassFactory {

	private final static String TAG = "HttpCacheClassFactory";
	private static HttpCacheClassFactory instance = null;
	/**
	 * Handlers stay here after their proxy is dropped, until getServiceClass puts a new handler
	 * under the same name.
	 */
	private Map cacheMap = new HashMap();
	private Map proxyInstanceMap = new HashMap();

	private HttpCacheClassFactory() {
	}

	public static HttpCacheClassFactory getInstance() {
		if (instance == null) {
			instance = new HttpCacheClassFactory();
		}
		return instance;
	}

	public void reloadProxyInstanceMap() {
		Iterator ite = cacheMap.keySet().iterator();
		while (ite.hasNext()) {
			String key = (String) ite.next();
			JsonCacheClientProxy obj = (JsonCacheClientProxy) cacheMap.get(key);
			obj.clearCache();
		}

		proxyInstanceMap.clear();
	}

	public void clearCache(Class classType) {
		if (classType != null) {
			JsonCacheClientProxy obj = (JsonCacheClientProxy) cacheMap.get(classType.getName());
			if (obj != null) {
				obj.clearCache();
				proxyInstanceMap.remove(classType.getName());
			}
		}
	}

	/**
	 * classType must be an interface, since Proxy.newProxyInstance rejects classes; a null
	 * classType returns null.
	 */
	public Object getServiceClass(Class classType) {
		if (classType == null) {
			return null;
		}
		Object obj = proxyInstanceMap.get(classType.getName());
		if (obj == null) {
			InvocationHandler invokHandler = new JsonCacheClientProxy(classType);
			ClassLoader cLoader = classType.getClassLoader();
			Class[] proxyInterfaces = new Class[] { classType };
			obj = Proxy.newProxyInstance(cLoader, proxyInterfaces, invokHandler);
			proxyInstanceMap.put(classType.getName(), obj);

			cacheMap.put(classType.getName(), invokHandler);

			DebugControl.info(TAG, "cls=" + classType.getName() + ",生成新的代理");
		}
		return obj;

	}

}
