/*
 * Sends the locally known cache ids and effective dates to a query server and records the server's
 * answer in the local CacheInfo table. init stores the map and reads the server URL, execute
 * builds and posts the form request, and doHandlResponse parses the return_data header into
 * CacheInfoComm entries, saving new ids with file type "03" and refreshing the effective date of
 * known ones. The parsed list and the map are then handed to a DbHttpCallBackImp.
 */
package dev.and.cache.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.and.cache.bean.CacheInfo;
import dev.and.cache.bean.CacheInfoComm;
import dev.and.cache.http.DbHttpCallBackImp;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.inf.InfHttpHandler;
import dev.and.cache.utils.CacheUtil;
import dev.and.common.AndroidUtils;
import dev.and.common.BaseProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * InfHttpHandler is implemented as a raw type, and this annotation keeps that from producing
 * warnings.
 */
@SuppressWarnings("rawtypes")
public class DBHttpHandler<T> implements InfHttpHandler {
	private Context context;
	private Map<String, Date> initDateMap;
	public String cache_query_server_url = null;
	public int timeoutConnection = 30000;
	public int timeoutSocket = 60000;

	/**
	 * 初始化
	 * 
	 * @param obj
	 * @param context
	 */
	@SuppressWarnings({ "unchecked" })
	public void init(Object obj, Context context) {
		// obj must be a HashMap<String, Date> keyed by cache id, as the lookups in doHandlResponse
		// use it.
		this.initDateMap = (HashMap<String, Date>) obj;
		this.cache_query_server_url = CacheUtil.getCacheProperty().getProperty(
				"cache_query_server_url");
		this.context = context;
	}

	/**
	 * 执行Http
	 * 
	 * @return
	 */
	public InfCallBack<T> execute() throws Exception {
		List<CacheInfoComm> queryResult = new ArrayList<CacheInfoComm>();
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
		HttpPost httppost = new HttpPost(this.cache_query_server_url);
		Gson gson = new GsonBuilder().serializeNulls().create();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", BaseProperties
				.getProperty("software_ver")));
		params.add(new BasicNameValuePair("soft_id", BaseProperties
				.getProperty("software_id")));
		params.add(new BasicNameValuePair("apply_data", gson.toJson(
				this.initDateMap, new TypeToken<Map<String, Date>>() {
				}.getType())));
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
		// Reply errors are rethrown with only their message, and the finally block shuts the
		// client's connection manager down whether handling succeeded or not.
		try {
			queryResult = this.doHandlResponse(response);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		callBack = new DbHttpCallBackImp<T>(this.initDateMap, this.context,
				queryResult);
		return callBack;
	}

	/**
	 * 对回执进行处理
	 * 
	 * @param response
	 */
	private List<CacheInfoComm> doHandlResponse(HttpResponse response)
			throws Exception {
		int ret = response.getStatusLine().getStatusCode();
		// Starts empty so that a success_flag other than "0" or "1" hands the callback an empty
		// list.
		List<CacheInfoComm> queryResult = new ArrayList<CacheInfoComm>();
		if (ret == 200) {
			// 服务请求成功，处理返回的数据
			Header success_flag = response.getLastHeader("success_flag");
			if (success_flag == null) {
				throw new Exception("服务请求错误");
			}
			if ("0".equals(success_flag.getValue())) {
				// 服务请求失败
				Header err_msg = response.getLastHeader("err_msg");
				// 抛出异常
				throw new Exception(err_msg.getValue());
			} else if ("1".equals(success_flag.getValue())) {
				// 服务请求成功
				String rd = response.getHeaders("return_data")[0].getValue();
				Gson gson = new GsonBuilder().serializeNulls().create();
				queryResult = gson.fromJson(rd,
						new TypeToken<List<CacheInfoComm>>() {
						}.getType());
				// 对数据进行遍历
				FinalDb db = FinalDb.create(this.context, CacheUtil
						.getCacheProperty().getProperty("DB_SELF"));
				for (CacheInfoComm comm : queryResult) {
					String id = comm.getId();
					Date date = comm.getEffectDate();
					// A missing key and a key mapped to null are both treated as a new cache
					// entry.
					if (initDateMap.get(id) == null) {
						// 缓存刚初始化
						// 只保存在本地数据库
						CacheInfo fc = new CacheInfo();
						fc.setId(id);
						fc.setEffectTime(date);
						fc.setCreateTime(new Date());
						fc.setFileType("03");
						db.save(fc);
					} else {
						// 该缓存已经存在
						// 更新数据库
						CacheInfo fc = db.findById(id, CacheInfo.class);
						if (fc != null) {
							fc.setEffectTime(date);
							db.update(fc);
						}
					}
				}
			}
			return queryResult;
		} else if (ret == 404 || ret == 500) {
			throw new Exception("url(" + this.cache_query_server_url
					+ ")找不到服务.statusCode ==" + ret);
		} else {
			throw new Exception("url(" + this.cache_query_server_url
					+ ")其他错误.statusCode ==" + ret);
		}
	}

}
