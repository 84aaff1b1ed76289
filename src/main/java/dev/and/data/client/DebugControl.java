/*
 * Sends log text to standard output or error while debugFlag is set, and to the Android log or
 * Logger otherwise. It also provides an HttpURLConnection POST that both proxies use instead of
 * JsonClientBase.getPostValue in that same debug mode.
 */
package dev.and.data.client;

import android.util.Log;

import dev.and.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DebugControl {

	/**
	 * The proxies read this too, so switching it changes both where logs go and which HTTP client
	 * sends requests.
	 */
	public static boolean debugFlag = false;

	public static int info(String tag, String msg) {
		if (debugFlag) {
			System.out.println("[" + tag + "]" + msg);
		} else {
			Log.i(tag, msg);
		}
		return 0;
	}

	public static int info(String msg) {
		if (debugFlag) {
			System.out.println("[INFO]" + msg);
		} else {
			Logger.i (msg);
		}
		return 0;
	}

	public static int error(String msg) {
		if (debugFlag) {
			System.err.println("[ERROR]" + msg);
		} else {
			Logger.e(msg);
		}
		return 0;
	}

	/**
	 * Any failure is printed and yields null, including an error status that makes getInputStream
	 * throw. With zipflag the body is Base64-encoded then gzipped, and the reply is gunzipped then
	 * Base64-decoded, matching JsonClientBase.
	 */
	public static byte[] getPostValue(byte[] sendbyte, String url) {
		byte[] result = null;
		try {

			byte[] bs = null;
			if (JsonClientBase.zipflag) {
				bs = Base64.encode(sendbyte);
				bs = JsonClientBase.zipBestEffort(bs);
			} else {
				bs = sendbyte;
			}

			URL httpurl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			OutputStream out = httpConn.getOutputStream();
			out.write(bs);
			out.flush();
			out.close();
			InputStream is = httpConn.getInputStream();
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			result = bytestream.toByteArray();

			bytestream.close();
			is.close();

			if (JsonClientBase.zipflag) {
				result = Base64.decode(JsonClientBase.unzipBestEffort(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Empty !" + e);
		}
		return result;
	}

}
