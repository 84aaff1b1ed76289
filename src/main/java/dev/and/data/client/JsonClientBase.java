/*
 * Shared client helpers used by both proxies. doParams fills defaults into BaseModel arguments
 * before a call is serialized, and getPostValue posts the request with Apache HttpClient and
 * returns the reply body. zipBestEffort and unzipBestEffort gzip and gunzip byte arrays. While
 * zipflag is true, the body on the wire is gzip of Base64 of the payload, and the reply is
 * expected in the same form.
 */
package dev.and.data.client;

import dev.and.common.BaseProperties;
import dev.and.common.MyException;
import dev.trade.mybatis.model.BaseModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class JsonClientBase {

	/**
	 * DebugControl.getPostValue also reads this, and client and server must agree on it.
	 */
	public static boolean zipflag = true;
	public static final List<String> sessionList = new ArrayList<String>();

	/**
	 * Only a null softID or softVersion, or a null or empty session list, gets filled; a property
	 * left at its default of "-1" leaves the field null. For example, software_id "12" sets softID
	 * to 12. A non-numeric value throws inside the try, which skips that model's remaining fields
	 * and moves on to the next argument.
	 */
	public static void doParams(Object[] args) {

		if (args == null || args.length == 0) {
			return;
		}

		for (Object obj : args) {
			if (obj == null) {
				continue;
			}
			try {
				if (obj instanceof BaseModel) {
					BaseModel model = (BaseModel) obj;

					if (model.getSoftID() == null) {
						String sid = BaseProperties.getProperty("software_id", "-1");
						if (sid.equals("-1") == false) {
							model.setSoftID(Integer.valueOf(sid));
						}
					}

					if (model.getSoftVersion() == null) {
						String sver = BaseProperties.getProperty("software_ver", "-1");
						if (sver.equals("-1") == false) {
							model.setSoftVersion(Integer.valueOf(sver));
						}
					}

					if (model.getSessionList() == null || model.getSessionList().size() == 0) {
						if (sessionList.size() > 0) {
							// The shared list object itself is passed here, not a copy.
							model.setSessionList(sessionList);
						}
					}

				}
			} catch (Exception e) {
				new MyException(e);
			}

		}

	}

	@SuppressWarnings("deprecation")
	public static byte[] getPostValue(byte[] sendbyte, String url) throws Exception {

		// Milliseconds: 30 s to connect and 60 s between reads.
		int timeoutConnection = 30000;
		int timeoutSocket = 60000;
		DefaultHttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);

			byte[] bs = null;
			if (zipflag) {
				bs = Base64.encode(sendbyte);
				bs = zipBestEffort(bs);
			} else {
				bs = sendbyte;
			}

			ByteArrayEntity be = new ByteArrayEntity(bs);

			httppost.setEntity(be);

			HttpResponse response = httpclient.execute(httppost);

			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success; any other code throws, including other 2xx codes.
			if (statusCode == 200) {
				byte[] result = EntityUtils.toByteArray(response.getEntity());
				if (zipflag) {
					result = Base64.decode(unzipBestEffort(result));
				}

				// Headers are only logged. For a cookie such as "sid=abc; Path=/", the part before
				// the first ';' ("sid=abc") is logged and nothing is stored.
				Header[] all = response.getAllHeaders();
				for (int i = 0; i < all.length; i++) {
					DebugControl.info("baseHttp_head", all[i].getName() + "::::" + all[i].getValue());
				}

				Header[] headers = response.getHeaders("set-cookie");
				for (int i = 0; i < headers.length; i++) {
					String value = headers[i].getValue();

					int end = value.indexOf(";");
					String tmpvalue = end >= 0 ? value.substring(0, end) : value;
					DebugControl.info("coockie_head", value + "{" + tmpvalue + "}");
				}
				return result;
			} else {
				if (statusCode == 404 || statusCode == 500) {
					throw new Exception("url(" + url + ")找不到服务.statusCode ==" + statusCode);
				} else {
					throw new Exception("url(" + url + ")其他错误.statusCode ==" + statusCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		} finally {
			if (httpclient != null) {
				// Runs on every path, including after the result is returned, and closes the
				// client's connections.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns null if the input is not gzip data, since the GZIPInputStream constructor then
	 * throws. Errors while reading are swallowed, so a truncated stream yields whatever was
	 * decompressed so far.
	 */
	public static final byte[] unzipBestEffort(byte[] in) {
		byte[] bs = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			GZIPInputStream inStream = new GZIPInputStream(new ByteArrayInputStream(in));
			byte[] buf = new byte[1024];

			try {
				int size;
				while ((size = inStream.read(buf)) > 0) {
					outStream.write(buf, 0, size);
				}
			} catch (Exception e) {
			}
			try {
				inStream.close();
				outStream.close();
			} catch (IOException e) {
			}
			bs = outStream.toByteArray();
		} catch (IOException e) {
		}
		return bs;

	}

	public static final byte[] zipBestEffort(byte[] in) {
		byte[] bs = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(in);
			ByteArrayOutputStream outs = new ByteArrayOutputStream();
			// 使用默认缓冲区大小创建新的输出流
			GZIPOutputStream gop = new GZIPOutputStream(outs);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				gop.write(buffer, 0, len);
			}
			// finish writes the gzip trailer, which must be in outs before toByteArray reads it.
			gop.finish();
			gop.close();
			return outs.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}
}
