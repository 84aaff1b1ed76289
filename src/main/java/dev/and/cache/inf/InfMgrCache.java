package dev.and.cache.inf;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.Map;

/**
 * 缓存主体逻辑接口定义
 *
 */
public interface InfMgrCache {
	/**
	 * 设置异步加载
	 * @param flag
	 */
	public void setAsync(boolean flag) throws Exception;
	/**
	 * 初始化数据信息
	 */
	public void initMap(Context context,Map<String, Date> dataMap,String id)  throws Exception;
	/**
	 * 获取图片缓存
	 * @param ctx
	 * @param mhandler
	 * @param dataMap
	 * @param inf
	 * @throws Exception
	 */
	public void findImgCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfImgMgr inf) throws Exception;
	/**
	 * 获取普通文件缓存
	 * @param ctx
	 * @param mhandler
	 * @param dataMap
	 * @param inf
	 * @throws Exception
	 */
	public void findFileCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfFileMgr inf) throws Exception;
	/**
	 * 获取数据库缓存
	 * @param ctx
	 * @param mhandler
	 * @param dataMap
	 * @param inf
	 * @throws Exception
	 */
	public void findDbCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfDbMgr inf) throws Exception;
	/**
	 * 获取大文件缓存
	 * @param ctx
	 * @param mhandler
	 * @param dataMap
	 * @param inf
	 * @throws Exception
	 */
	public void findBigFileCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfBigFileMgr inf) throws Exception;
	
	/**
	 * 清空所有缓存文件
	 * @param context
	 * @throws Exception
	 */
	public void delAllCache(Context context) throws Exception;
	/**
	 * 根据id删除缓存文件
	 * @param context
	 * @param id
	 * @throws Exception
	 */
	public void delById(Context context,String id) throws Exception;
}
