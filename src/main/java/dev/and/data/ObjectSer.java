/*
 * Turns remote-call requests and responses into JSON bytes in the charset named by enc, and back
 * again, using Gson's streaming JsonWriter and JsonReader. Writing walks each object's public
 * getter/setter pairs by reflection. Reading rebuilds objects from ClassInfo type descriptions. In
 * both directions the registered writers or readers are tried from the last added back to the
 * first, so added ones win over the defaults at index 0. Lists that no handler claims become JSON
 * arrays, and everything else becomes a bean object. The single shared instance holds these lists
 * and enc for every caller.
 */
package dev.and.data;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ObjectSer {
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still yield one
	 * instance.
	 */
	private static ObjectSer me;
	
	/**
	 * Field initializers run before this body, so both defaults and both lists already exist here.
	 * The defaults sit at index 0 and are therefore consulted last.
	 */
	private ObjectSer(){
		writerList.add(defaultWriter);
		readerList.add(defaultReader);
	}
	
	public static synchronized ObjectSer getInstance(){
		if(me==null){
			me=new ObjectSer();
		}
		return me;
	}
	
	/**
	 * Reassigning this field later does not replace the entry already stored in writerList.
	 */
	public InfObjectWriter defaultWriter=new DefaultObjectWriter();
	private List<InfObjectWriter> writerList=new ArrayList<InfObjectWriter>();
	
	/**
	 * Charset name used both to encode and to decode, so sender and receiver must agree on it.
	 */
	public String enc="utf-8";
	
	
	/**
	 * Duplicates are allowed. The most recently added writer that accepts a value is the one used.
	 */
	public void addObjectWriter(InfObjectWriter writer){
		writerList.add(writer);
	}
	
	
	
	public InfObjectReader defaultReader=new DefaultObjectReader();
	private List<InfObjectReader> readerList=new ArrayList<InfObjectReader>();
	
	
	public void addObjectReader(InfObjectReader reader){
		readerList.add(reader);
	}
	
	
	/**
	 * The message itself always goes through the bean path, bypassing registered writers. Only its
	 * property values are dispatched to them.
	 */
	public byte[] writeResObject(JsonResMsg rmsg) throws Exception{
		ByteArrayOutputStream bytesOut=new ByteArrayOutputStream();
		try {
			JsonWriter writer=new JsonWriter(new OutputStreamWriter(bytesOut,enc));
			this.writerCusObj(rmsg, writer);
			writer.flush();
			writer.close();
			byte[] data=bytesOut.toByteArray();
			bytesOut.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Emits keys in a fixed order, and parameterTypes must come before paraList because
	 * readCompressObject resolves each argument's type by index into the parsed parameter infos.
	 */
	public byte[] writeCompressObject(JsonSendPara para) throws Exception{
		ByteArrayOutputStream bytesOut=new ByteArrayOutputStream();
		try {
			JsonWriter writer=new JsonWriter(new OutputStreamWriter(bytesOut,enc));
			writer.beginObject();
			String interfaceClassName=para.getInterfaceClassName();
			writer.name("interfaceClassName").value(interfaceClassName);
			String implClassName=para.getImplClassName();
			writer.name("implClassName").value(implClassName);
			String methodName=para.getMethodName();
			writer.name("methodName").value(methodName);
			
			writer.name("parameterTypes");
			writer.beginArray();
			for(ClassInfo info:para.getParameterInfos()){
				// The toString form is read back on the receiving side by putParameterTypes.
				writer.value(info.toString());
			}
			writer.endArray();
			
			ClassInfo returnInfo=para.getReturnClassInfo();
			writer.name("returnType").value(returnInfo.toString());
			
			Object[] paraList=para.getParaList();
			writer.name("paraList");
			writer.beginArray();
			for(Object obj:paraList){
				this.writeObj(obj, writer);
			}
			writer.endArray();
			
			writer.endObject();
			writer.flush();
			
			writer.close();
			
		    byte[] data=bytesOut.toByteArray();
		    bytesOut.close();
		    return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Null becomes a JSON null. Otherwise the first writer, scanning from the end, that accepts
	 * the value writes it. Failing that, a List becomes an array and anything else a bean object.
	 */
	private void writeObj(Object obj,JsonWriter writer) throws Exception{
		if(obj!=null){
			for(int i=writerList.size()-1;i>-1;i--){
				InfObjectWriter objectWriter=writerList.get(i);
				if(objectWriter.isDataValid(obj)){
					objectWriter.write(writer, obj);
					return;
				}
			}
			
			if(List.class.isAssignableFrom(obj.getClass())){
				List list=(List)obj;
				this.writeListObj(list, writer);
			}else{
				this.writerCusObj(obj, writer);
			}
		}else{
			writer.nullValue();
		}
	}
	
	/**
	 * Only getters with no parameters whose matching setter takes the getter's return type become
	 * properties. For example, getUserName paired with setUserName(String) is written as key
	 * "userName". Class.getMethods returns methods in no particular order, so key order in the
	 * output can vary.
	 */
	private void writerCusObj(Object obj, JsonWriter writer) throws Exception {
		Class cls=obj.getClass();
		writer.beginObject();
		Method[] ms=cls.getMethods();
		for(Method method : ms){
			String mname=method.getName();
			Class getretcls=method.getReturnType();
			Class[] getparams=method.getParameterTypes();
			if(mname.startsWith("get") && (getparams==null || getparams.length==0)
					&& !mname.equals("getClass")){
				String setname="set"+mname.substring(3);

				try {
				   Method setmet=cls.getMethod(setname, getretcls);
				   if(setmet==null){
					   continue;
				   }
				} catch (NoSuchMethodException e) {
					continue;
				}

				String att=mname.substring(3);
				att=att.substring(0,1).toLowerCase()+att.substring(1);
				// Inlines the same dispatch as writeObj for each property value.
				Object value=method.invoke(obj, null);
				writer.name(att);
				
				if(value!=null){
					boolean findflag=false;
					for(int i=writerList.size()-1;i>-1;i--){
						InfObjectWriter objectWriter=writerList.get(i);
						if(objectWriter.isDataValid(value)){
							objectWriter.write(writer, value);
							findflag=true;
							break;
						}
					}
					
					if(!findflag){
						if(List.class.isAssignableFrom(value.getClass())){
							List list=(List)value;
							this.writeListObj(list, writer);
						}else{
							this.writerCusObj(value, writer);
						}
					}	
				}else{
					writer.nullValue();
				}
			}
		}
		writer.endObject();
	}
	
	/**
	 * Each element goes through writeObj, so null elements and nested lists are handled
	 * recursively.
	 */
	private void writeListObj(List list, JsonWriter writer) throws Exception{
		writer.beginArray();
		for(Object obj:list){
			this.writeObj(obj,writer);
		}
		writer.endArray();
	}
	
	/**
	 * The code field is read through defaultReader directly, not through readerList. resultObj is
	 * decoded into a temporary list because readObj appends its result instead of returning it.
	 * Unknown keys are skipped, and a missing resultObj leaves the result unset.
	 */
	public JsonResMsg readResObject(byte[] data, ClassInfo info) throws Exception{
		JsonResMsg rmsg=new JsonResMsg();
		try {
		    ByteArrayInputStream in=new ByteArrayInputStream(data);
		    JsonReader reader=new JsonReader(new InputStreamReader(in,enc));
		    reader.beginObject();
		    while(reader.hasNext()){
		    	String name=reader.nextName();
		    	if(name.equals("code")){
		    		int code=(Integer)defaultReader.read(reader, int.class);
		    		rmsg.setCode(code);
		    	}else if(name.equals("msg")){
		    		String msg=reader.nextString();
		    		rmsg.setMsg(msg);
		    	}else if(name.equals("resultObj")){
		    		List paraList=new ArrayList();
		    		this.readObj(paraList, reader, info);
		    		if(paraList.size()>=1){
		    		   rmsg.setResultObj(paraList.get(0));
		    		}
		    	}else{
		    		reader.skipValue();
		    	}
		    }
		    reader.endObject();
		    return rmsg;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * The returned parameters carry the same fields writeCompressObject emits.
	 */
	public JsonSendPara readCompressObject(byte[] data) throws Exception{
		JsonSendPara para=new JsonSendPara();
		try {
		    ByteArrayInputStream in=new ByteArrayInputStream(data);
		    JsonReader reader=new JsonReader(new InputStreamReader(in,enc));
		    reader.beginObject();
		    while(reader.hasNext()){
		    	String name=reader.nextName();
		    	if(name.equals("interfaceClassName")){
		    		String interfaceClassName=reader.nextString();
		    		para.setInterfaceClassName(interfaceClassName);
		    	}else if(name.equals("implClassName")){
		    		String implClassName=reader.nextString();
		    		para.setImplClassName(implClassName);
		    	}else if(name.equals("methodName")){
		    		String methodName=reader.nextString();
		    		para.setMethodName(methodName);
		    	}else if(name.equals("returnType")){
		    		String returnType=reader.nextString();
		    		para.putReturnType(returnType);
		    	}else if(name.equals("parameterTypes")){
		    		reader.beginArray();
		    		List<String> types=new ArrayList<String>();
		    		while(reader.hasNext()){
		    		   String str=reader.nextString();
		    		   types.add(str);	
		    		}
		    		reader.endArray();
		    		para.putParameterTypes(types);
		    	}else if(name.equals("paraList")){
		    		List paraList=new ArrayList();
		    		reader.beginArray();
		    		int j=0;
		    		while(reader.hasNext()){
		    			// The j-th argument uses the j-th parameter info, so the third value (j=2)
		    			// is decoded as getParameterInfos().get(2).
		    			ClassInfo clsInfo=para.getParameterInfos().get(j);
		    			this.readObj(paraList, reader, clsInfo);
		    			j++;
		    		}
		    		reader.endArray();
		    		
		    		// readObj appends exactly one entry per JSON value, null included, so argument
		    		// positions are preserved.
		    		Object[] objs=new Object[paraList.size()];
		    		for(int i=0;i<paraList.size();i++){
		    			objs[i]=paraList.get(i);
		    		}
		    		para.setParaList(objs);
		    	}
		    }
		    reader.endObject();
            reader.close();
            in.close();
		    return para;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Chooses the reader by the declared class, not by the JSON token. A List type that is an
	 * interface becomes an ArrayList, while a concrete one is created through its no-arg
	 * constructor. The list is appended before its elements are read.
	 */
	private void readObj(List paraList,JsonReader reader,ClassInfo clsInfo) throws Exception{
		if(reader.peek()!=JsonToken.NULL){
			Class cls=clsInfo.getReturnCls();
			
			for(int i=readerList.size()-1;i>-1;i--){
				InfObjectReader objectReader=readerList.get(i);
				if(objectReader.isDataValid(cls)){
					Object obj=objectReader.read(reader, cls);
					paraList.add(obj);
					return;
				}
			}
			
			if(List.class.isAssignableFrom(cls)){
				List list=null;
				if(!cls.isInterface()){  //不是接口
					list=(List)cls.newInstance();
				}else{
					list=new ArrayList();
				}
				paraList.add(list);
				this.readListObj(list, reader, clsInfo);
			}else{  //是自定义类
				this.readCusObj(paraList, reader, clsInfo);
			}
		}else{
			reader.nextNull();
			paraList.add(null);
		}
	}
	
	/**
	 * Requires a non-interface class with a public no-arg constructor. The new instance is
	 * appended before its fields are filled. Every JSON key must map to a public getter and a
	 * setter taking the getter's return type, otherwise an exception is thrown. For example, key
	 * "userName" needs getUserName and setUserName.
	 */
	private void readCusObj(List paraList,JsonReader reader,ClassInfo clsInfo) throws Exception{
		Class cls=clsInfo.getReturnCls();
		if(cls.isInterface()){
			throw new Exception("cls="+cls.getName()+",不能那个实例化");
		}
		Object obj=cls.newInstance();
		paraList.add(obj);
		reader.beginObject();
		while(reader.hasNext()){
			String name=reader.nextName();
			
			//寻找getter方法
			String getmname="get"+name.substring(0,1).toUpperCase()+name.substring(1);
			Method getmet=null;
			try {
			   getmet=cls.getMethod(getmname, null);
			   if(getmet==null){
				   throw new Exception("cls="+cls.getName()+",method="+getmname+",无法找到对于的get方法");
			   }
			} catch (NoSuchMethodException e) {
				throw new Exception("cls="+cls.getName()+",method="+getmname+",无法找到对于的get方法");
			}
			
			//寻找setter方法
			Class returncls=getmet.getReturnType();
			String setmname="set"+name.substring(0,1).toUpperCase()+name.substring(1);
			Method setmet=null;
			try {
				setmet=cls.getMethod(setmname,returncls);
		        if(setmet==null){
		        	throw new Exception("cls="+cls.getName()+",method="+setmname+",无法找到对于的set方法");
		        }
			} catch (NoSuchMethodException e) {
				throw new Exception("cls="+cls.getName()+",method="+setmname+",无法找到对于的set方法");
			}
			
			if(reader.peek()==JsonToken.NULL){  //空对象
				reader.nextNull();
			    // A one-element array of null passes a single null argument to the setter.
			    setmet.invoke(obj, new Object[1]);
			}else{
				//非空对象
				if(List.class.isAssignableFrom(returncls)){
					List list=null;
					if(!returncls.isInterface()){  //不是接口
						list=(List)returncls.newInstance();
					}else{
						list=new ArrayList();
					}
					// The getter's generic return type supplies the element types for the list.
					ClassInfo info=new ClassInfo();
					Type ftype=getmet.getGenericReturnType();
					info.initData(returncls, ftype);
				    this.readListObj(list, reader, info);
				    setmet.invoke(obj, list);
				}else{
					boolean findflag=false;
					Object o=null;
					for(int i=readerList.size()-1;i>-1;i--){
						InfObjectReader objectReader=readerList.get(i);
						if(objectReader.isDataValid(returncls)){
							o=objectReader.read(reader, returncls);
							findflag=true;
							break;
						}
					}
					if(!findflag){
						// A nested bean is described from its class name alone and built through a
						// temporary list that receives the new instance.
						ClassInfo info=ClassInfo.valueOf(returncls.getName());
						List tmplist=new ArrayList();
						this.readCusObj(tmplist, reader, info);
						o=tmplist.get(0);
					}
				    setmet.invoke(obj, o);	
				}
		    }
		}
		reader.endObject();
	}
	
	
	/**
	 * When singleFlag is set, every element is taken as a string; Gson's nextString also returns
	 * numbers in their string form. Otherwise clsList entry 1 is treated as the element class.
	 * Nested list classes recurse with genInfo, and other elements go through readerList, then
	 * readCusObj.
	 */
	private void readListObj(List list, JsonReader reader, ClassInfo clsInfo) throws Exception{
		boolean flag=clsInfo.singleFlag;
		if(flag){
			reader.beginArray();
			while(reader.hasNext()){
				if(reader.peek()==JsonToken.NULL){
					reader.nextNull();
					list.add(null);
				}else{
					list.add(reader.nextString());
				}
			}
			reader.endArray();
		}else{
			Class<List> c=List.class;
			List<Class> clss=clsInfo.clsList;
			Class cls=clss.get(1);
			
			if(c.isAssignableFrom(cls)){
				ClassInfo info=ClassInfo.genInfo(clss, 1);
				reader.beginArray();
				while(reader.hasNext()){
					List sonlist = null;
					// Each inner JSON array gets its own new list, added to the outer list before
					// it is filled.
					if (!cls.isInterface()) { // 不是接口
						sonlist = (List) cls.newInstance();
					} else {
						sonlist = new ArrayList();
					}
					list.add(sonlist);
					this.readListObj(sonlist, reader, info);
				}
				reader.endArray();
			}else{
				reader.beginArray();
				while(reader.hasNext()){
					if(reader.peek()==JsonToken.NULL){  //空对象
						reader.nextNull();
						list.add(null);
					}else{
						//非空对象
						boolean findflag=false;
						
						for(int i=readerList.size()-1;i>-1;i--){
							InfObjectReader objectReader=readerList.get(i);
							if(objectReader.isDataValid(cls)){
								Object obj=objectReader.read(reader, cls);
								list.add(obj);
								findflag=true;
								break;
							}
						}
					
						if(!findflag){
						    ClassInfo info=ClassInfo.genInfo(clss, 1);
						    // readCusObj appends the built element straight onto this list.
						    this.readCusObj(list, reader, info);
						}
				    }
				}
				reader.endArray();
			}
		}
	}
	
}
