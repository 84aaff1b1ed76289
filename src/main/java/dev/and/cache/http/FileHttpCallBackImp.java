/*
 * For each requested cache id, finds its database row. If that row has a non-empty file path, the
 * File resolved by the row's file name goes into a HashMap of id to File, returned as T. Ids with
 * no row or an empty path are left out.
 */
package dev.and.cache.http;

import android.content.Context;

import dev.and.cache.bean.CacheInfo;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.utils.CacheUtil;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.MyException;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class FileHttpCallBackImp<T> implements InfCallBack<T> {

	private FinalDb db;
	private Map<String, Date> initDateMap;
	private Context context;
	
	public FileHttpCallBackImp(Map<String, Date> initDateMap,Context context) {
		this.db = FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
		this.initDateMap = initDateMap;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public T getReturn() {
		
		Map<String,File> returnMap = new HashMap<String, File>();
		Set<String> idSet =this.initDateMap.keySet();
		CacheUtil commonUtils = new CacheUtil(this.context);
		
		try {
			for(String id : idSet){
				// 01 find record
				CacheInfo ci = (CacheInfo) this.db.findById(id, CacheInfo.class);
				// 02 get file
				if (ci != null && CommonUtils.notEmpty(ci.getFilePath())) {
					// The lookup goes by stored file name through CacheUtil; the path only decides
					// whether the id is included.
					File f = commonUtils.getFile(ci.getFileName());
					returnMap.put(id, f);
				}
			}
			// On an exception, the entries collected so far are returned instead.
			return (T) returnMap;
		} catch (Exception e) {
			new MyException(e);
		}
		return (T) returnMap;
	}
}
