/*
 * Carries one call to a service method: the interface and implementation class names, the method
 * name, the arguments, and a ClassInfo for the return type and for each parameter. It is filled
 * either from a Method through putMethod or from type-name strings through putReturnType and
 * putParameterTypes, and the getters expose the result. getImplClassName derives the
 * implementation name from the interface name when none was set.
 */
package dev.and.data;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JsonSendPara 
 * <br/>
 * 参数类,不只是要处理list,其他的方式类也要处理
 */
public class JsonSendPara {
	/**
	 * 接口类名
	 */
	private String interfaceClassName = "";
	/**
	 * An empty or blank value makes getImplClassName derive the name instead.
	 */
	private String implClassName = "";
	/**
	 * 方法名
	 */
	private String methodName;
	/**
	 * 参数
	 */
	private Object[] paraList;
	/**
	 * 参数类型.
	 */
	private Class[] parameterTypes;// 参数类型
	/**
	 * 返回类型.
	 */
	private Class returnType;// 返回类型
	private ClassInfo returnClassInfo;
	/**
	 * 每个参数的信息
	 */
	private List<ClassInfo> parameterInfos = new ArrayList<ClassInfo>();

	/**
	 * 获取接口类名
	 */
	public String getInterfaceClassName() {
		return interfaceClassName;
	}
	/**
	 * 设置接口类名
	 */
	public void setInterfaceClassName(String interfaceClassName) {
		this.interfaceClassName = interfaceClassName;
	}

	/**
	 * 获取参数数组
	 * @return object[]
	 */
	public Object[] getParaList() {
		return paraList;
	}

	/**
	 * 设置参数数组
	 */
	public void setParaList(Object[] paraList) {
		this.paraList = paraList;
	}

	/**
	 * 获取实现类的名称
	 * @return
	 */
	public String getImplClassName() {
		if (this.implClassName != null
				&& this.implClassName.trim().length() != 0) {
			return this.implClassName;
		}
		String className = this.interfaceClassName;

		// With no dot, index is -1, so the package part below becomes "" and e.g. "InfFoo" yields
		// "impl.FooImpl".
		int index = this.interfaceClassName.lastIndexOf(".");
		if (index > -1) {
			className = this.interfaceClassName.substring(index + 1);
		}
		String packgeName = "";
		// Examples: "a.b.InfFoo" gives "a.b.impl.FooImpl", "a.b.IFoo" gives "a.b.impl.Foo", and
		// "a.b.Foo" gives "a.b.FooImpl"; "Inf" is tested first because such names also start with
		// "I".
		if (className.startsWith("Inf")) {
			packgeName = this.interfaceClassName.substring(0, index + 1);
			className = packgeName + IMPL_PAK + "."
					+ className.substring(3) + IMPL_HZ;
		} else if (className.startsWith("I")) {
			packgeName = this.interfaceClassName.substring(0, index + 1);
			className = packgeName + IMPL_PAK + "."
					+ className.substring(1);
		} else {
			className = this.interfaceClassName + IMPL_HZ;
		}

		return className;
	}

	/**
	 * Public and not final, so changing either alters every name derived afterwards.
	 */
	public static String IMPL_PAK = "impl";
	public static String IMPL_HZ = "Impl";

	/**
	 * 设置使用的实现类
	 * @param name
	 */
	public void setImplClassName(String name) {
		this.implClassName = name;
	}
	
	/**
	 * 设置方法
	 * @param m.方法
	 */
	public void putMethod(Method m) {
		this.setMethodName(m.getName());
		this.returnType = m.getReturnType();
		Type ft=m.getGenericReturnType();
		returnClassInfo=new ClassInfo();
		// For a List return type the generic type fills the chain, e.g. List<Bean> gives [List,
		// Bean].
		returnClassInfo.initData(this.returnType, ft);
		
		this.parameterTypes = m.getParameterTypes();

		Type[] pt = m.getGenericParameterTypes();
		int i = 0;
		for (Type t : pt) {
			
			ft = t;
			// The counter i keeps each parameter's generic type and raw class together by index.
			Class cls = parameterTypes[i];
			ClassInfo info=new ClassInfo();
			info.initData(cls, ft);
			
			// parameterInfos is only ever appended to, so a second fill of the same instance keeps
			// the earlier entries.
			parameterInfos.add(info);
			i++;
		}

	}

	/**
	 * 设置方法名称
	 * @param methodName
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * 返回类型
	 * @param type
	 * @throws Exception
	 */
	public void putReturnType(String type) throws Exception {

		// A "#"-joined name yields a list chain, and returnType then becomes its outer class, e.g.
		// java.util.List.
		returnClassInfo = ClassInfo.valueOf(type);

		// 取出来
		this.returnType = returnClassInfo.getReturnCls();

	}

	/**
	 * 参数类型列表
	 * @param parameterStringList
	 * @throws Exception
	 */
	public void putParameterTypes(List<String> parameterStringList)
			throws Exception {
		for (String cls : parameterStringList) {
			ClassInfo info = ClassInfo.valueOf(cls);
			this.parameterInfos.add(info);
		}
		
		// Built from all of parameterInfos, so each entry's outer class lands at the same index;
		// e.g. "int" gives Integer.TYPE.
		this.parameterTypes = new Class[this.parameterInfos.size()];
		for (int i = 0; i < this.parameterInfos.size(); i++) {
			this.parameterTypes[i] = this.parameterInfos.get(i)
					.getReturnCls();
		}

	}

	/**
	 * 获取方法名称
	 * */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * 参数类型
	 * @return class
	 */
	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * 获取返回类型
	 * @return class
	 */
	public Class getReturnType() {
		return returnType;
	}

	/**
	 * 获取返回类的信息
	 * @return ClassInfo
	 */
	public ClassInfo getReturnClassInfo() {
		return returnClassInfo;
	}

	/**
	 * 获取参数列表的类型
	 * @return List<ClassInfo>
	 */
	public List<ClassInfo> getParameterInfos() {
		return parameterInfos;
	}

}
