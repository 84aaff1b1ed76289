/*
 * Asks a server whether a large cached file has changed and, if so, replaces the local records and
 * splits the new file into fixed-size blocks that are downloaded in parallel. init must run first:
 * it stores the id-to-date map, which is sent as apply_data and whose first key later selects the
 * blocks to download. execute posts the request, doHandlResponse reads the reply headers and
 * updates the FinalDb tables, and excuteHttpDownLoad fetches every block not yet marked "2". On
 * success the caller gets a BigFileCallBackImp built from the same map and context.
 */
package dev.and.cache.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.and.cache.bean.CacheBlockInfo;
import dev.and.cache.bean.CacheInfo;
import dev.and.cache.http.BigFileCallBackImp;
import dev.and.cache.http.BigFileHttpDownLoadExcutor;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.inf.InfHttpHandler;
import dev.and.cache.utils.CacheUtil;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.AndroidUtils;
import dev.and.common.BaseProperties;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BigFileHttpHandler<T> implements InfHttpHandler<T> {
	private Context context;
	private Map<String, Date> initDateMap;
	public String cache_big_file_download_server_url = null;
	/**
	 * Both timeouts are in milliseconds and, being public, can be changed between init and
	 * execute.
	 */
	public int timeoutConnection = 30000;
	public int timeoutSocket = 60000;

	/**
	 * 初始化
	 * 
	 * @param obj
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public void init(Object obj, Context context) {
		// The cast requires obj to be a HashMap<String, Date>; any other type fails here with a
		// ClassCastException.
		this.initDateMap = (HashMap<String, Date>) obj;
		this.cache_big_file_download_server_url = CacheUtil.getCacheProperty()
				.getProperty("cache_big_file_download_server_url");
		this.context = context;
	}

	/**
	 * 执行Http
	 * 
	 * @return
	 */
	public InfCallBack<T> execute() throws Exception {
		InfCallBack<T> callBack;
		if (!AndroidUtils.isConnectingToInternet(context)) {
			// 没有网络连接
			throw new Exception("请打开网络");
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				this.timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, this.timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(
				this.cache_big_file_download_server_url);
		Gson gson = new GsonBuilder().serializeNulls().create();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", BaseProperties
				.getProperty("software_ver")));
		params.add(new BasicNameValuePair("soft_id", BaseProperties
				.getProperty("software_id")));
		// The whole id-to-date map is sent as one JSON field, and serializeNulls keeps entries
		// whose date is null.
		params.add(new BasicNameValuePair("apply_data", gson.toJson(
				this.initDateMap, new TypeToken<Map<String, Date>>() {
				}.getType())));
		params.add(new BasicNameValuePair("request_type", "BIG_CACHE_APPLY"));
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response;
		try {
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("无法发送请求");
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("无法发送请求");
		}
		// Any failure while handling the reply is rethrown with only its message kept, and the
		// finally block releases the client's connections on both paths.
		try {
			this.doHandlResponse(response);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		callBack = new BigFileCallBackImp<T>(this.initDateMap, this.context);
		return callBack;
	}

	private void doHandlResponse(HttpResponse response) throws Exception {
		// Only status 200 is processed; 404 and 500 get a "service not found" message and every
		// other code a generic one, both naming the URL and code.
		int ret = response.getStatusLine().getStatusCode();
		if (ret == 200) {
			// 服务请求成功，处理返回的数据
			Header success_flag = response.getLastHeader("success_flag");
			if (success_flag == null) {
				throw new Exception("服务请求错误");
			}
			// A success_flag other than "0" or "1" falls through to the return without touching
			// the database or downloading.
			if ("0".equals(success_flag.getValue())) {
				// 服务请求失败
				Header err_msg = response.getLastHeader("err_msg");
				// 抛出异常
				throw new Exception(err_msg.getValue());
			} else if ("1".equals(success_flag.getValue())) {
				Header id = response.getLastHeader("id");
				Header effect_time = response.getLastHeader("effect_time");
				Header file_size = response.getLastHeader("file_size");
				Header file_name = response.getLastHeader("file_name");
				FinalDb db = FinalDb.create(this.context, CacheUtil
						.getCacheProperty().getProperty("DB_SELF"));
				List<CacheBlockInfo> cbiList = new ArrayList<CacheBlockInfo>();
				// No id header means the server reports no change, so the unfinished blocks of the
				// first map key are loaded; both branches end in the same download step below.
				if (id == null) {
					// 缓存未更新
					// 根据id在本地进行查找（DB）
					cbiList = db
							.findAllByWhere(
									CacheBlockInfo.class,
									" cache_id='"
											+ ((String) this.initDateMap
													.keySet().toArray()[0]).replace("'", "''")
											+ "' and block_status!='2'");
				} else {
					// 缓存已经刷新
					// 进行本地存储
					String trueFileName = new File(URLDecoder.decode(
							file_name.getValue(), "utf-8")).getName();
					CacheUtil cacheUtil = new CacheUtil(this.context);
					CacheInfo ci = db.findById(id.getValue(), CacheInfo.class);
					// An existing record with this id has its whole file, each block file and both
					// sets of rows removed before the new record is written, so old blocks are not
					// resumed against the new file.
					if (ci != null) {
						// 原有缓存存在
						// 删除老的缓存文件
						File f = new File(ci.getFilePath());
						if (f.exists()) {
							f.delete();
						}
						// 删除老的缓存分块文件
						List<CacheBlockInfo> cbis = db
								.findAllByWhere(CacheBlockInfo.class,
										" cache_id='" + id.getValue().replace("'", "''") + "'");
						for (CacheBlockInfo cbi : cbis) {
							File file = cacheUtil.getFile(cbi.getBlock_path());
							if (file.exists()) {
								file.delete();
							}
						}
						// 删除老的缓存记录
						db.deleteByWhere(CacheBlockInfo.class, " cache_id='"
								+ id.getValue().replace("'", "''") + "'");
						db.deleteByWhere(CacheInfo.class,
								"id='" + id.getValue().replace("'", "''") + "'");

					}
					// 存入记录
					CacheInfo fc = new CacheInfo();
					fc.setId(id.getValue());
					// effect_time must match CommonUtils.LONG_FORMATE and file_size must parse as
					// a long, otherwise the call aborts before the new record is saved.
					fc.setEffectTime(CommonUtils.LONG_FORMATE
							.parse(effect_time.getValue()));
					fc.setCreateTime(new Date());
					fc.setFileType("04");
					fc.setFileName(trueFileName);
					fc.setFileSize(Long.valueOf(file_size.getValue()));
					db.save(fc);
					// 存入记录完成
					int blockSize = 524288;
					Long fileSize = Long.valueOf(file_size.getValue());
					long blockNum = 0;
					if (fileSize % blockSize == 0) {
						blockNum = fileSize / blockSize;
					} else {
						blockNum = fileSize / blockSize + 1;
					}
					for (int num = 0; num < blockNum; num++) {
						CacheBlockInfo cbi = new CacheBlockInfo();
						cbi.setCache_id(id.getValue());
						cbi.setBlock_status("1");
						cbi.setBlock_seq(num);
						cbi.setBlock_path(trueFileName+"_"+num);
						// Positions are 1-based and inclusive, so block 0 covers 1..524288; the
						// last block ends at the file size, so for 1,200,000 bytes block 2 covers
						// 1,048,577..1,200,000, a size of 151,424.
						if (num != blockNum - 1) {
							long start_pos = (long) num * blockSize + 1;
							long end_pos = (long) (num + 1) * blockSize;
							cbi.setBlock_start_position(start_pos);
							cbi.setBlock_end_position(end_pos);
							cbi.setBlock_size(end_pos - start_pos + 1);
						} else {
							long start_pos = (long) num * blockSize + 1;
							long end_pos = Long.valueOf(file_size.getValue());
							cbi.setBlock_start_position(start_pos);
							cbi.setBlock_end_position(end_pos);
							cbi.setBlock_size(end_pos - start_pos + 1);
						}
						db.save(cbi);
						cbiList.add(cbi);
					}
				}
				// The id passed is the first key of initDateMap, not the id header, so new blocks
				// are only found when both name the same cache entry.
				this.excuteHttpDownLoad(
						(String) this.initDateMap.keySet().toArray()[0], db);

			}
			return;
		} else if (ret == 404 || ret == 500) {
			throw new Exception("url(" + this.cache_big_file_download_server_url
					+ ")找不到服务.statusCode ==" + ret);
		} else {
			throw new Exception("url(" + this.cache_big_file_download_server_url
					+ ")其他错误.statusCode ==" + ret);
		}
	}

	/**
	 * Loads the blocks of operId whose status is not "2", submits each as a
	 * BigFileHttpDownLoadExcutor to a cached thread pool, then waits on the futures in submission
	 * order so result i matches block i of the list.
	 */
	private void excuteHttpDownLoad(String operId, FinalDb db) throws Exception {
		List<CacheBlockInfo> cbiList = db.findAllByWhere(
				CacheBlockInfo.class, " cache_id='" + operId.replace("'", "''")
						+ "' and block_status!='2'");
		// 本地存在未下载完成的分块时，执行下载
		if (cbiList.size() > 0) {
			// 执行下载
			ExecutorService executorService = Executors.newCachedThreadPool();
			List<Future<Boolean>> resultList = new ArrayList<Future<Boolean>>();
			// 提交分块下载任务到线程池
			for (CacheBlockInfo cbi : cbiList) {
				Future<Boolean> future = executorService
						.submit(new BigFileHttpDownLoadExcutor(cbi, this.context));
				resultList.add(future);
			}
			for (int i = 0; i < resultList.size(); i++) {
				Future<Boolean> f = resultList.get(i);
				try {
					boolean success = f.get();
					// A false result leaves the block's status unchanged, so the next call picks
					// it up again.
					if (success) {
						CacheBlockInfo c = cbiList.get(i);
						c.setBlock_status("2");
						db.update(c);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (AndroidUtils.isConnectingToInternet(this.context))
						executorService.shutdownNow();
					else
						executorService.shutdown();
					throw new Exception(e.getMessage());
				} catch (ExecutionException e) {
					e.printStackTrace();
					if (AndroidUtils.isConnectingToInternet(this.context))
						executorService.shutdownNow();
					else
						executorService.shutdown();
					throw new Exception(e.getMessage());
				}
			}
		}
	}

}
