/*
 * Keeps a single shared cache manager that looks up cache records, fetches cached images, files,
 * database results and large files, and deletes cache entries. initMap reads a CacheInfo record's
 * effect time into the caller's dataMap, and that map is what each find method gives to its
 * handler. Each find method builds its own handler, calls init then execute, and passes getReturn
 * to the caller's callback. The asyncflag field, set through setAsync, decides whether that work
 * runs on a new thread or on the caller's thread. Deletion removes files through CacheUtil and
 * rows through FinalDb.
 */
package dev.and.cache.inf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import dev.and.cache.bean.CacheBlockInfo;
import dev.and.cache.bean.CacheInfo;
import dev.and.cache.handler.BigFileHttpHandler;
import dev.and.cache.handler.DBHttpHandler;
import dev.and.cache.handler.FileHttpHandler;
import dev.and.cache.handler.ImgHttpHandler;
import dev.and.cache.utils.CacheUtil;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.MyException;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class DefaultMgrCacheImp implements InfMgrCache{
	
	/**
	 * Created on the first getInstance call and then reused, so every caller shares the same db
	 * and asyncflag.
	 */
	private static DefaultMgrCacheImp instance=null;
	
	private DefaultMgrCacheImp(){}

	public static DefaultMgrCacheImp getInstance(){
		if(instance==null){
			instance=new DefaultMgrCacheImp();
		}
		return instance;
	}
	
	
	
	/**
	 * Only initMap assigns this field, and later initMap calls reuse it; delAllCache and delById
	 * open their own local FinalDb instead.
	 */
	FinalDb db=null;
	
	/**
	 * Defaults to asynchronous work. Each find method reads it once at entry, so setAsync only
	 * affects calls made after it.
	 */
	boolean asyncflag=true;
	@Override
	public void setAsync(boolean flag) throws Exception {
		asyncflag=flag;
		
	}
	
	/**
	 * 初始化数据信息
	 */
	@Override
	public void initMap(Context context,Map<String, Date> dataMap,String id)  throws Exception {
		// The database name comes from the DB_SELF cache property; the context of the first call
		// is the one used to open it.
		if(db==null){
			db=FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
		}
		CacheInfo ci=db.findById(id,CacheInfo.class);
		// The id is always added as a key. With no record its value is null, so id "a" with no row
		// gives the entry "a" mapped to null.
		if(ci==null){
			dataMap.put(id, null);
		}else{
			dataMap.put(id, ci.getEffectTime());
		}
	}
	@Override
	public void findImgCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfImgMgr inf) throws Exception {
		
		
		// On the asynchronous path the method returns at once. Exceptions from execute or doImg
		// end inside the worker thread and do not reach the caller.
		if(asyncflag){
			new Thread(){
				@Override  
				public void run(){
					ImgHttpHandler<Map<String, Bitmap>> handler=new ImgHttpHandler<Map<String, Bitmap>>();
					handler.init(dataMap, ctx);
					try {
						final Map<String, Bitmap> resultmap=handler.execute().getReturn();
						// With a Handler, doImg runs on that Handler's thread, for example the
						// main thread for UI work. Without one it runs on the worker thread.
						if(mhandler!=null){
							mhandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										inf.doImg(resultmap);
									} catch (Exception e) {
										new MyException(e);
									}
								}
							});
						}else{
							try {
								inf.doImg(resultmap);
							} catch (Exception e) {
								new MyException(e);
							}
						}
					} catch (Exception e1) {
						new MyException(e1);
					}
				}
			}.start();
		}else{
			// On the synchronous path execute runs on the caller's thread, and its exceptions
			// leave through this method's throws clause.
			ImgHttpHandler<Map<String, Bitmap>> handler=new ImgHttpHandler<Map<String, Bitmap>>();
			handler.init(dataMap, ctx);
			final Map<String, Bitmap> resultmap=handler.execute().getReturn();
			// Even on this path, a posted doImg runs later when the Handler's queue reaches it, so
			// this method can return before the callback runs.
			if(mhandler!=null){
				mhandler.post(new Runnable(){
					@Override
					public void run() {
						try {
							inf.doImg(resultmap);
						} catch (Exception e) {
							new MyException(e);
						}
					}
				});
			}else{
				try {
					inf.doImg(resultmap);
				} catch (Exception e) {
					new MyException(e);
				}
			}
		}
		
	}

	@Override
	public void findFileCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfFileMgr inf) throws Exception {
		

		// Follows the same threading and Handler rules as findImgCache, but uses FileHttpHandler
		// and calls doFile.
		if(asyncflag){
			new Thread(){   
				@Override  
				public void run(){
					FileHttpHandler<Map<String, File>> handler=new FileHttpHandler<Map<String, File>>();
					handler.init(dataMap, ctx);
					try {
						final Map<String, File> resultmap=handler.execute().getReturn();
						if(mhandler!=null){
							mhandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										inf.doFile(resultmap);
									} catch (Exception e) {
										new MyException(e);
									}
								}
							});
						}else{
							try {
								inf.doFile(resultmap);
							} catch (Exception e) {
								new MyException(e);
							}
						}
					} catch (Exception e) {
						new MyException(e);
					}
				}
			}.start();
		}else{
			FileHttpHandler<Map<String, File>> handler=new FileHttpHandler<Map<String, File>>();
			handler.init(dataMap, ctx);
			final Map<String, File> resultmap=handler.execute().getReturn();
			if(mhandler!=null){
				mhandler.post(new Runnable(){
					@Override
					public void run() {
						try {
							inf.doFile(resultmap);
						} catch (Exception e) {
							new MyException(e);
						}
					}
				});
			}else{
				try {
					inf.doFile(resultmap);
				} catch (Exception e) {
					new MyException(e);
				}
			}
		}
		
	}

	@Override
	public void findDbCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfDbMgr inf) throws Exception {
		

		// Follows the same pattern, with DBHttpHandler producing a map of Boolean values for doDb.
		if(asyncflag){
			new Thread(){   
				@Override  
				public void run(){
					DBHttpHandler<Map<String, Boolean>> handler=new DBHttpHandler<Map<String, Boolean>>();
					handler.init(dataMap, ctx);
					try {
						final Map<String, Boolean> resultmap=handler.execute().getReturn();
						if(mhandler!=null){
							mhandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										inf.doDb(resultmap);
									} catch (Exception e) {
										new MyException(e);
									}
								}
							});
						}else{
							try {
								inf.doDb(resultmap);
							} catch (Exception e) {
								new MyException(e);
							}
						}
					} catch (Exception e) {
						new MyException(e);
					}
				}
			}.start();
		}else{
			DBHttpHandler<Map<String, Boolean>> handler=new DBHttpHandler<Map<String, Boolean>>();
			handler.init(dataMap, ctx);
			final Map<String, Boolean> resultmap=handler.execute().getReturn();
			if(mhandler!=null){
				mhandler.post(new Runnable(){
					@Override
					public void run() {
						try {
							inf.doDb(resultmap);
						} catch (Exception e) {
							new MyException(e);
						}
					}
				});
			}else{
				try {
					inf.doDb(resultmap);
				} catch (Exception e) {
					new MyException(e);
				}
			}
		}
		
	}
	
	/*********特大文件获取**********/
	@Override
	public void findBigFileCache(final Context ctx,final Handler mhandler
			,final Map<String, Date> dataMap,final InfBigFileMgr inf) throws Exception {
		

		// Follows the same pattern, with BigFileHttpHandler producing the File map for doBigFile.
		if(asyncflag){
			new Thread(){   
				@Override  
				public void run(){
					BigFileHttpHandler<Map<String, File>> handler=new BigFileHttpHandler<Map<String, File>>();
					handler.init(dataMap, ctx);
					try {
						final Map<String, File> resultmap=handler.execute().getReturn();
						if(mhandler!=null){
							mhandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										inf.doBigFile(resultmap);
									} catch (Exception e) {
										new MyException(e);
									}
								}
							});
						}else{
							try {
								inf.doBigFile(resultmap);
							} catch (Exception e) {
								new MyException(e);
							}
						}
					} catch (Exception e) {
						new MyException(e);
					}
				}
			}.start();
		}else{
			BigFileHttpHandler<Map<String, File>> handler=new BigFileHttpHandler<Map<String, File>>();
			handler.init(dataMap, ctx);
			final Map<String, File> resultmap=handler.execute().getReturn();
			if(mhandler!=null){
				mhandler.post(new Runnable(){
					@Override
					public void run() {
						try {
							inf.doBigFile(resultmap);
						} catch (Exception e) {
							new MyException(e);
						}
					}
				});
			}else{
				try {
					inf.doBigFile(resultmap);
				} catch (Exception e) {
					new MyException(e);
				}
			}
		}
		
	}

	
	@Override
	public void delAllCache(Context context) throws Exception {
		// Files are deleted first, then every CacheInfo and CacheBlockInfo row. delAllCacheFile
		// only acts on the SD card cache directory.
		CacheUtil cacheUtil=new CacheUtil(context);
		cacheUtil.delAllCacheFile();
		
		// Opened locally, so this works even if initMap was never called.
		FinalDb db = FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
		
		db.deleteByWhere(CacheInfo.class, "");
		db.deleteByWhere(CacheBlockInfo.class, "");
	}

	@Override
	public void delById(Context context, String id) throws Exception {
		
		// A null or empty id, or one with no cache record, does nothing.
		if(CommonUtils.notEmpty(id)){
			// Block files are found through the database, so the files must be deleted before the
			// rows that name them.
			CacheUtil cacheUtil=new CacheUtil(context);
			FinalDb db = FinalDb.create(context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
			CacheInfo ci=db.findById(id, CacheInfo.class);
			// An id with no cache record has nothing to delete.
			if(ci==null){
				return;
			}
			//删除文件
			cacheUtil.deleteFile(ci.getFileName());
			
			//转义单引号，避免拼接的条件语句被破坏
			String cacheId=String.valueOf(ci.getId()).replace("'", "''");
			// Block rows are linked to the main record by cache_id equal to the record's id.
			List<CacheBlockInfo> cbiList=db.findAllByWhere(CacheBlockInfo.class, " cache_id='"+cacheId+"'");
			for(CacheBlockInfo cbi:cbiList){
				//删除文件
				cacheUtil.deleteFile(cbi.getBlock_path());
			}
			
			//删除数据库记录
			db.deleteById(CacheInfo.class, id);
			// The main row and its block rows are deleted only after all of their files have been
			// removed.
			db.deleteByWhere(CacheBlockInfo.class, " cache_id='"+cacheId+"'");
			
		}
		
	}

}
