/*
 * Describes a Java type either as one class or as a chain of classes for nested lists, e.g.
 * List<List<Bean>> as [List, List, Bean]. valueOf parses the "#"-joined text that toString
 * produces, resolving names through forName's allow-list; initData and addInfo build the same
 * shape from reflection, and genInfo takes a tail of an existing chain. singleFlag decides whether
 * s_cls or clsList holds the data, and getReturnCls gives the outer class in both cases.
 */
package dev.and.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ClassInfo
 * 类的信息,把一个参数,返回值,进行处理, 递归的构造,
 */
public class ClassInfo {
	/**
	 * s_cls-参数的类(只有一个类型时使用)
	 */
	Class s_cls;
	/**
	 * 多个类,用于list<br/>
	 * 描述对象体系的一系列类
	 */
	List<Class> clsList = new ArrayList<Class>();
	/**
	 * 只有一个类型<br/>
	 * 基本类型,对象
	 */
	boolean singleFlag = false;
	@Override
	public String toString() {
		// Each name is followed by "#", e.g. [List, String] becomes
		// "java.util.List#java.lang.String#"; valueOf reads this back because StringTokenizer
		// skips the empty token after the last "#".
		if (!singleFlag) {
			StringBuffer buff = new StringBuffer();
			for (Class c : this.clsList) {
				buff.append(c.getName());
				buff.append(DELIMS);
			}
			return buff.toString();
		
		} else {
			return s_cls.getName();
		}
	}
	final static String DELIMS="#";
	/**
	 * valueOf - 特殊处理,简单类型
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static ClassInfo valueOf(String str) throws Exception {
		
		Class cls;
		ClassInfo info = new ClassInfo();
		// 基本类型的支持
		info.singleFlag = true;
		// Primitive names are matched before the allow-list, since Class.forName cannot load "int"
		// and the like.
		if (str.equals("void")) {
			info.s_cls = Void.TYPE;
		} else if (str.equals("int")) {
			info.s_cls = Integer.TYPE;
		} else if (str.equals("float")) {
			info.s_cls = Float.TYPE;
		} else if (str.equals("long")) {
			info.s_cls = Long.TYPE;
		} else if (str.equals("double")) {
			info.s_cls = Double.TYPE;
		} else if (str.equals("short")) {
			info.s_cls = Short.TYPE;
		} else if (str.equals("byte")) {
			info.s_cls = Byte.TYPE;
		} else if (str.equals("boolean")) {
			info.s_cls = Boolean.TYPE;
		} else if (str.equals("char")) {
			info.s_cls = Character.TYPE;
		} else {
			// 多个类型,用#分隔
			if (str.indexOf(DELIMS) > -1) {
				info.singleFlag = false;
				StringTokenizer strtok = new StringTokenizer(str, DELIMS, false);
				while (strtok.hasMoreTokens()) {
					String tmpString = strtok.nextToken();
					cls = forName(tmpString);
					info.clsList.add(cls);
				}
			}else{
				// 单个对象
				cls=forName(str);
				info.singleFlag=true;
				info.s_cls=cls;
			}
		}
		
		return info;
	}
	/**
	 * 远程送来的类型只能是服务接口用到的类: 这些类名,或这些包里的类
	 */
	final static String[] ALLOWED = { "java.lang.String", "java.lang.Integer", "java.lang.Float", "java.lang.Long",
			"java.lang.Double", "java.lang.Short", "java.lang.Byte", "java.lang.Boolean", "java.util.Date",
			"java.util.List", "java.util.ArrayList", "dev.trade.service.bean.", "dev.trade.mybatis.model." };

	private static Class forName(String name) throws Exception {
		for (String allowed : ALLOWED) {
			// Entries ending with "." are package prefixes matched with startsWith, the rest must
			// match exactly; e.g. "java.util.HashMap" matches nothing and throws
			// ClassNotFoundException.
			if (allowed.endsWith(".") ? name.startsWith(allowed) : name.equals(allowed)) {
				return Class.forName(name);
			}
		}
		throw new ClassNotFoundException(name + " 不是服务接口的类型");
	}
	/**
	 * genInfo 获取类的信息
	 * @param classList
	 * @param i
	 * @return
	 */
	public static ClassInfo genInfo(List<Class> classList, int i) {

		ClassInfo info = new ClassInfo();
		// Example: for [List, List, Bean] and i=1 the result holds [List, Bean]; with i=2 it is
		// the single class Bean.
		if (i == classList.size() - 1) {
			info.singleFlag = true;
			info.s_cls = classList.get(i);
		} else {
			// clsList.get(i)目前是一个List
			for (int k = i; k < classList.size(); k++) {
				info.clsList.add(classList.get(k));
			}
			info.singleFlag = false;
		}

		return info;
	}
	/**
	 * 获取返回类型
	 * @return
	 */
	public Class getReturnCls() {
		if (this.singleFlag) {
			return this.s_cls;
		} else {
			return this.clsList.get(0);
		}

	}
	// 参数信息
	
	public void initData(Class parameterType, Type ft) {
		s_cls = parameterType;
		singleFlag = true;
		// A null generic type, a primitive or any java.lang type stays a single class;
		// parameterized types that are not List subtypes, such as Map, also stay single because
		// only the branch below fills clsList.
		if (ft == null || parameterType.isPrimitive()
				|| parameterType.getName().startsWith("java.lang"))
			return;

		if (List.class.isAssignableFrom(parameterType)
				&& ft instanceof ParameterizedType) {
			singleFlag = false;

			clsList.add(parameterType);
			addInfo(ft);
			
		}
	}
	/**
	 * 添加信息
	 * @param ft
	 */
	private void addInfo(Type ft) {
		ParameterizedType pt = (ParameterizedType) ft;
		// Only the first type argument is followed; a wildcard or type variable matches neither
		// branch and ends the chain there.
		Type t = pt.getActualTypeArguments()[0];
		if (t instanceof Class) {
		
			clsList.add((Class) t);
		
		} else if (t instanceof ParameterizedType) {
			
			ParameterizedType tpt = (ParameterizedType) t;
			Class rawCls = (Class) tpt.getRawType();
			clsList.add(rawCls);
			// Recursion continues only into List subtypes, so List<Map<K,V>> ends at Map.
			if (List.class.isAssignableFrom(rawCls)) {
				addInfo(tpt);
			}
		}
	}
}
