/*
 * Downloads one block of a large cached file and, once every block of that file is done, joins
 * them into the final file. call posts the block's byte positions and cache id, then checks the
 * status and success_flag. It writes the body to the block's path only when its length equals the
 * expected block size, and marks the block status "2". Under a lock held on the class, it saves
 * that status and looks for blocks of the same cache id not yet at "2". If none remain and a
 * CacheInfo row exists, it copies the blocks in block_seq order into the final file, records its
 * path and deletes the block files.
 */
package dev.and.cache.http;

import android.content.Context;

import dev.and.cache.bean.CacheBlockInfo;
import dev.and.cache.bean.CacheInfo;
import dev.and.cache.utils.CacheUtil;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.BaseProperties;
import dev.and.common.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
 * Each instance handles one CacheBlockInfo. call returns true when the response is handled and
 * throws otherwise.
 */
public class BigFileHttpDownLoadExcutor implements Callable<Boolean> {

	private String cache_big_file_download_server_url = null;
	private CacheBlockInfo cbi;
	private Context context;
	/**
	 * Milliseconds: 30 s to connect and a 60 s socket timeout.
	 */
	public int timeoutConnection = 30000;
	public int timeoutSocket = 60000;

	public BigFileHttpDownLoadExcutor(CacheBlockInfo cbi, Context context) {
		super();
		this.cbi = cbi;
		this.cache_big_file_download_server_url = CacheUtil.getCacheProperty().getProperty("cache_big_file_download_server_url");
		this.context = context;
	}

	public Boolean call() throws Exception {
		Logger.d("开始执行");
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpPost httppost = new HttpPost(this.cache_big_file_download_server_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("version", BaseProperties.getProperty("software_ver")));
		params.add(new BasicNameValuePair("soft_id", BaseProperties.getProperty("software_id")));
		// request_type marks this as a block download. The positions and cache id tell the server
		// which range of which file to send.
		params.add(new BasicNameValuePair("block_start_position", String.valueOf(this.cbi.getBlock_start_position())));
		params.add(new BasicNameValuePair("block_end_position", String.valueOf(this.cbi.getBlock_end_position())));
		params.add(new BasicNameValuePair("cache_id", this.cbi.getCache_id()));
		params.add(new BasicNameValuePair("request_type", "BIG_CACHE_DOWNLOAD"));

		HttpResponse response;
		try {
			// Building the entity sits inside the try, so an encoding failure, being an
			// IOException, is also reported as a send failure.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("无法发送请求");
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("无法发送请求");
		}

		try {
			// The connection manager is shut down after the response is handled, whether or not
			// handling fails.
			doHandlResponse(response);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Also true for a 200 response whose success_flag is neither "0" nor "1", although no
		// block was written then.
		return true;
	}

	@SuppressWarnings("deprecation")
	private void doHandlResponse(HttpResponse response) throws Exception {

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();

		if (statusCode == 200) {
			Header success_flag = response.getLastHeader("success_flag");
			// error
			if (success_flag == null) {
				throw new Exception("服务请求错误");

			}

			if ("0".equals(success_flag.getValue())) {
				Header err_msg = response.getLastHeader("err_msg");
				throw new Exception(err_msg.getValue());
			}

			// success
			if ("1".equals(success_flag.getValue())) {

				// construct db
				FinalDb db = FinalDb.create(this.context, CacheUtil.getCacheProperty().getProperty("DB_SELF"));

				// 01 write block file
				try {
					byte[] result = EntityUtils.toByteArray(response.getEntity());
					CacheUtil cacheUtil = new CacheUtil(this.context);
					// Example: with block_size 4096, a 4000-byte body throws before anything is
					// written, and the block's status is not changed.
					if (result.length == this.cbi.getBlock_size()) {
						cacheUtil.writeCache(result, cbi.getBlock_path());
					} else {
						throw new Exception("获取数据块不完整");
					}

					// 02 update self status
					this.cbi.setBlock_status("2");

					// 03 judge all block is complete, one block at a time, so the file is composed once
					synchronized (BigFileHttpDownLoadExcutor.class) {
						// The status was set only in memory above; judgeIsComplete saves it before
						// counting the unfinished blocks.
						judgeIsComplete(db, this.cbi);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}

		} else if (statusCode == 404 || statusCode == 500) {
			throw new Exception("url(" + this.cache_big_file_download_server_url + ")找不到服务.statusCode ==" + statusCode);
		} else {
			throw new Exception("url(" + this.cache_big_file_download_server_url + ")其他错误.statusCode ==" + statusCode);
		}
	}

	// escapes single quotes for use inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: a'b becomes a''b. Null stays null, which string concatenation then writes into
		// the query as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Called under the class lock, so the executors of the other blocks wait their turn.
	 */
	private synchronized void judgeIsComplete(FinalDb db, CacheBlockInfo cbi) throws Exception {
		// 03 update block status
		db.update(cbi);

		// 04 judge all block is complete
		List<CacheBlockInfo> cbiList = db.findAllByWhere(CacheBlockInfo.class, " cache_id='" + escapeSql(cbi.getCache_id()) + "' and block_status!='2'");
		List<CacheInfo> ciList = db.findAllByWhere(CacheInfo.class, " id='" + escapeSql(cbi.getCache_id()) + "'");
		// Example: blocks with statuses 2, 2 and 1 leave one row in cbiList, so nothing is
		// assembled until the third block is recorded.
		if (CommonUtils.isEmpty(cbiList) && CommonUtils.notEmpty(ciList)) {
			String fileName = ciList.get(0).getFileName();

			// 07 if yes,complete file info
			CacheInfo cacheInfo = ciList.get(0);

			// 08 compose file
			List<CacheBlockInfo> newCbiList = db.findAllByWhere(CacheBlockInfo.class, " cache_id='" + escapeSql(cbi.getCache_id()) + "'", "block_seq");

			CacheUtil cacheUtil = new CacheUtil(this.context);
			// One output stream receives every block. Each block is copied in 8 KB reads, so no
			// block is held in memory whole.
			FileOutputStream fos = cacheUtil.getFileOutputStream(fileName,false);
			if (CommonUtils.notEmpty(newCbiList)) {
				// Blocks are appended in block_seq order.
				for (int i = 0; i < newCbiList.size(); i++) {
					CacheBlockInfo c = newCbiList.get(i);
					try {
						FileInputStream fis = cacheUtil.getFileInputStream(c.getBlock_path());
						byte[] b = new byte[8 * 1024];
						int n = 0;
						while ((n = fis.read(b)) != -1) {
							fos.write(b, 0, n);
						}
						fis.close();
					} catch (Exception e) {
						// On a read failure the output is closed and the error rethrown before the
						// CacheInfo row is updated.
						fos.close();
						throw new Exception(e.getMessage());
					}
				}
			}
			fos.close();
			// The path is recorded only after every block has been appended.
			cacheInfo.setFilePath(cacheUtil.getFile(fileName).getAbsolutePath());
			db.update(cacheInfo);

			// 09 delete trash file
			List<CacheBlockInfo> newCbiList1 = db.findAllByWhere(CacheBlockInfo.class, " cache_id='" + escapeSql(cbi.getCache_id()) + "'");
			// Only the block files are deleted here; no block row is removed.
			for (CacheBlockInfo c : newCbiList1) {
				cacheUtil.deleteFile(c.getBlock_path());
			}
		}
	}
}
