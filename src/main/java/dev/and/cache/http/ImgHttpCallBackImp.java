/*
 * Turns the requested cache ids into decoded images: each id whose database row has a non-empty
 * file path is decoded from that path. The result is a HashMap of id to Bitmap cast to T; ids
 * without a row or path are absent.
 */
package dev.and.cache.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dev.and.cache.bean.CacheInfo;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.utils.CacheUtil;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.MyException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class ImgHttpCallBackImp<T> implements InfCallBack<T> {

	private FinalDb db;
	private Map<String, Date> initDateMap;
	
	public ImgHttpCallBackImp(Map<String, Date> initDateMap,Context context) {
		this.db = FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
		this.initDateMap = initDateMap;
	}

	@SuppressWarnings("unchecked")
	public T getReturn() {
		
		Map<String,Bitmap> returnMap = new HashMap<String, Bitmap>();
		Set<String> idSet =this.initDateMap.keySet();
		
		try {
			for(String id : idSet){
				// 01 find record
				CacheInfo ci = (CacheInfo) this.db.findById(id, CacheInfo.class);
				// 02 get bitmap
				if (ci != null && CommonUtils.notEmpty(ci.getFilePath())) {
					// BitmapFactory.decodeFile returns null when the file cannot be decoded, so an
					// id can map to null.
					Bitmap img = BitmapFactory.decodeFile(ci.getFilePath(), null);
					returnMap.put(id, img);
				}
			}
			// If an exception occurs, the bitmaps decoded before it are still returned.
			return (T) returnMap;
		} catch (Exception e) {
			new MyException(e);
		}
		return (T) returnMap;
	}
}
