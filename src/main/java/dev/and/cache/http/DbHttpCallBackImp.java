/*
 * Reports, for each requested cache id, whether it appears among the entries the server returned.
 * The result is a HashMap of id to Boolean cast to T; the database handle and context are stored
 * but not read in getReturn.
 */
package dev.and.cache.http;

import android.content.Context;

import dev.and.cache.bean.CacheInfoComm;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.utils.CacheUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class DbHttpCallBackImp<T> implements InfCallBack<T> {

	private FinalDb db;
	private Map<String, Date> initDateMap;
	private List<CacheInfoComm> queryResult;
	@SuppressWarnings("unused")
	private Context context;
	
	public DbHttpCallBackImp(Map<String, Date> initDateMap,
			Context context, List<CacheInfoComm> queryResult) {
		this.db = FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
		this.initDateMap = initDateMap;
		this.context = context;
		this.queryResult = queryResult;
	}

	@SuppressWarnings("unchecked")
	public T getReturn() {
		
		Map <String,Boolean> returnMap = new HashMap<String, Boolean>();
		Set<String> idSet =this.initDateMap.keySet();
		
		for(String id : idSet){
			boolean isNew = false;
			// Linear scan per id. Example: keys a and b with a server entry for b only give
			// {a=false, b=true}.
			for(CacheInfoComm cicf : queryResult){
				if(id.equals(cicf.getId())){
					isNew = true;
					break;
				}
			}
			if(isNew){
				returnMap.put(id,true);
			} else {
				returnMap.put(id, false);
			}
		}

		return (T) returnMap;
	}

}
