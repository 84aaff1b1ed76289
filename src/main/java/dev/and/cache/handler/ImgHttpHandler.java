/*
 * Sends the cached ids and their known effect dates to the cache download server, then stores what
 * comes back on the device. execute posts the version, software id and a JSON copy of the
 * id-to-date map, and doHandlResponse checks the status and the success_flag header. On success it
 * writes the response body through CacheUtil and reads the return_data header as a JSON list of
 * entries. It inserts a CacheInfo row for each new id and updates the effect time of each known
 * id. execute then returns an ImgHttpCallBackImp built over the same map; init must run first,
 * since it sets the map, URL and context.
 */
package dev.and.cache.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.and.cache.bean.CacheInfo;
import dev.and.cache.bean.CacheInfoComm;
import dev.and.cache.http.ImgHttpCallBackImp;
import dev.and.cache.inf.InfCallBack;
import dev.and.cache.inf.InfHttpHandler;
import dev.and.cache.utils.CacheUtil;
import dev.and.common.AndroidUtils;
import dev.and.common.BaseProperties;

import java.io.File;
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
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * T is only passed through to the returned callback.
 */
public class ImgHttpHandler<T> implements InfHttpHandler<T> {

	/**
	 * Read from the cache properties in init; used as the POST target and inside the status error
	 * messages.
	 */
	public String cache_file_download_server_url = null;
	/**
	 * Cached ids mapped to their known effect dates. An id missing from the map, or present with a
	 * null date, takes the insert path when the response is saved.
	 */
	private Map<String, Date> initDateMap;
	private Context context;
	/**
	 * Milliseconds: 30 s to connect and 60 s of socket inactivity. Both are public, so a caller
	 * can change them before execute.
	 */
	public int timeoutConnection = 30000;
	public int timeoutSocket = 60000;
	
	@Override
	public void init(Object initData, Context context) {
		// The cast needs a HashMap from the caller; any other Map type raises ClassCastException
		// here.
		this.initDateMap = (HashMap<String, Date>) initData;
		this.cache_file_download_server_url = CacheUtil.getCacheProperty().getProperty("cache_file_download_server_url");
		this.context = context;
	}

	@Override
	public InfCallBack<T> execute() throws Exception {

		// Fails before any client is built when the device has no connectivity.
		if (!AndroidUtils.isConnectingToInternet(context)) {
			throw new Exception("请打开网络");
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpPost httppost = new HttpPost(cache_file_download_server_url);
		Gson gson = new GsonBuilder().serializeNulls().create();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", BaseProperties.getProperty("software_ver")));
		params.add(new BasicNameValuePair("soft_id", BaseProperties.getProperty("software_id")));
		// serializeNulls keeps ids whose date is null in the JSON, so the server still receives
		// those ids.
		params.add(new BasicNameValuePair("apply_data", gson.toJson(this.initDateMap, new TypeToken<Map<String, Date>>() {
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

		try{
			// Both client exceptions above become one generic message. The finally block shuts
			// down the connection manager whether the response is stored or rejected.
			doHandlResponse(response);
		}catch(Exception e ){
			throw new Exception(e.getMessage());
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		// Also reached for a 200 response whose success_flag is neither "0" nor "1", in which case
		// nothing was written.
		InfCallBack<T> callBack = new ImgHttpCallBackImp<T>(this.initDateMap,
				this.context);
		return callBack;
	}

	@SuppressWarnings("deprecation")
	private void doHandlResponse(HttpResponse response) throws Exception {
	
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();

		// Only 200 is processed. 404 and 500 share one message and every other code gets another;
		// both messages name the URL.
		if (statusCode == 200) {
			Header success_flag = response.getLastHeader("success_flag");
			// error
			if(success_flag==null){
				throw new Exception("服务请求错误");
			}
			
			// Flag "0" means the server rejected the request, and its err_msg header becomes the
			// exception text.
			if ("0".equals(success_flag.getValue())) {
				Header err_msg = response.getLastHeader("err_msg");
				throw new Exception(err_msg.getValue());
			}
			
			// success
			if ("1".equals(success_flag.getValue())) {
				
				List<String> list ;
				
				// 01  write file
				try {
					byte[] result = EntityUtils.toByteArray(response.getEntity());
					CacheUtil cacheUtil = new CacheUtil(this.context);
					// The whole body is read into memory and handed to CacheUtil. If the returned
					// list is empty, no database row is touched.
					list = cacheUtil.writeCache(result);
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
				if (list.size() > 0) {

					// 02 get data
					Header[] return_data_headers = response.getHeaders("return_data");
					// Only the first return_data header is read; it holds a JSON array of
					// CacheInfoComm entries.
					String return_data = return_data_headers[0].getValue();
					Gson gson = new GsonBuilder().serializeNulls().create();
					List<CacheInfoComm> queryResult = gson.fromJson(return_data, new TypeToken<List<CacheInfoComm>>() {
					}.getType());

					// 04 save to db and fs
					FinalDb db = FinalDb.create(this.context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));
					for (CacheInfoComm cicf : queryResult) {
						String id = cicf.getId();
						Date date = cicf.getEffectDate();
						String fileName = cicf.getCacheName();
						// Example: with the map {a: d1} and entries for a and b, row a gets the
						// server's date as its effect time, and b gets a new row with file type
						// "01" if its file is found.
						if (this.initDateMap.get(id) == null) {
							// add
							CacheInfo fc = new CacheInfo();
							fc.setId(id);
							fc.setEffectTime(date);
							// Create time is the device clock, kept apart from the server-supplied
							// effect time.
							fc.setCreateTime(new Date());
							fc.setFileType("01");
							CacheUtil cacheUtil = new CacheUtil(this.context);
							File f = cacheUtil.getFile(fileName);
							// A missing file is skipped; later entries are still saved or
							// updated.
							if(f!=null){
							// The stored name, size and absolute path come from the file on disk,
							// not from the server entry.
							fc.setFileName(f.getName());
							fc.setFileSize(f.length());
							fc.setFilePath(f.getAbsolutePath());
							db.save(fc);
							} else {
								//从服务器过来的文件未成功读取
								continue;
							}
						} else {
							// update effectTime
							CacheInfo fc = db.findById(id, CacheInfo.class);
							// A known id whose row is missing from the database is skipped, not
							// re-inserted.
							if (fc != null) {
								fc.setEffectTime(date);
								db.update(fc);
							}
						}
					}
				}
			}

		} else if (statusCode == 404 || statusCode == 500) {
			throw new Exception("url(" + this.cache_file_download_server_url + ")找不到服务.statusCode ==" + statusCode);
		} else {
			throw new Exception("url(" + this.cache_file_download_server_url + ")其他错误.statusCode ==" + statusCode);
		}
	}
}
