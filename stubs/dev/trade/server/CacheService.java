/*
 * Stand-in for the company's cache server (stubs/): the three cache endpoints that
 * dev.and.cache's handlers post their forms to. It answers from ServerData's cache entries.
 */
package dev.trade.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import dev.and.cache.bean.CacheInfoComm;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.server.ServerData.CacheEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class CacheService {

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(TxxServer.readAll(ex.getRequestBody()), "utf-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return form;
	}

	static void refuse(HttpExchange ex, String msg) throws IOException {
		ex.getResponseHeaders().set("success_flag", "0");
		ex.getResponseHeaders().set("err_msg", msg);
		TxxServer.send(ex, 200, new byte[0]);
	}

	/** Changed when the caller has no date for the entry, or the server's date is newer by a second or more. */
	static boolean changed(CacheEntry e, Date callerDate) {
		return callerDate == null || e.effectDate.getTime() / 1000 > callerDate.getTime() / 1000;
	}

	static void handle(HttpExchange ex, String kind) throws IOException {
		Map<String, String> form = form(ex);
		boolean known = false;
		for (MOBVerInfo v : ServerData.get().versions) {
			known |= String.valueOf(v.getSoftID()).equals(form.get("soft_id"));
		}
		if (!known) {
			refuse(ex, "unknown soft_id " + form.get("soft_id"));
			return;
		}
		if ("BIG_CACHE_DOWNLOAD".equals(form.get("request_type"))) {
			block(ex, form);
			return;
		}
		Map<String, Date> apply;
		try {
			apply = new Gson().fromJson(form.get("apply_data"), new TypeToken<Map<String, Date>>() {
			}.getType());
		} catch (RuntimeException e) {
			apply = null;
		}
		if (apply == null) {
			refuse(ex, "bad apply_data");
			return;
		}
		List<CacheEntry> changed = new ArrayList<CacheEntry>();
		for (Map.Entry<String, Date> a : apply.entrySet()) {
			CacheEntry e = ServerData.get().cacheEntry(a.getKey());
			if (e != null && changed(e, a.getValue())) {
				changed.add(e);
			}
		}
		ex.getResponseHeaders().set("success_flag", "1");
		if (kind.equals("big")) {
			String id = apply.isEmpty() ? null : apply.keySet().iterator().next();
			CacheEntry e = id == null ? null : ServerData.get().cacheEntry(id);
			if (e == null) {
				refuse(ex, "unknown cache id " + id);
				return;
			}
			if (changed.contains(e)) {
				ex.getResponseHeaders().set("id", e.id);
				ex.getResponseHeaders().set("effect_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(e.effectDate));
				ex.getResponseHeaders().set("file_size", String.valueOf(e.content().length));
				ex.getResponseHeaders().set("file_name", URLEncoder.encode(e.cacheName, "utf-8"));
			}
			TxxServer.send(ex, 200, new byte[0]);
			return;
		}
		List<CacheInfoComm> list = new ArrayList<CacheInfoComm>();
		for (CacheEntry e : changed) {
			CacheInfoComm c = new CacheInfoComm();
			c.setId(e.id);
			c.setEffectDate(e.effectDate);
			c.setCacheName(e.cacheName);
			list.add(c);
		}
		// ISO dates keep the header plain ASCII; the clients' Gson reads them.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
		ex.getResponseHeaders().set("return_data", gson.toJson(list));
		if (kind.equals("query")) {
			TxxServer.send(ex, 200, new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (CacheEntry e : changed) {
			if (e.cacheName != null) {
				zip.putNextEntry(new ZipEntry(e.cacheName));
				zip.write(e.content());
				zip.closeEntry();
			}
		}
		zip.close();
		TxxServer.send(ex, 200, bytes.toByteArray());
	}

	/** Bytes block_start_position to block_end_position of the entry, counted from 1, both included. */
	static void block(HttpExchange ex, Map<String, String> form) throws IOException {
		CacheEntry e = ServerData.get().cacheEntry(form.get("cache_id"));
		if (e == null) {
			refuse(ex, "unknown cache id " + form.get("cache_id"));
			return;
		}
		ServerData data = ServerData.get();
		long start = Long.parseLong(form.get("block_start_position"));
		long end = Long.parseLong(form.get("block_end_position"));
		if (start > data.blockCutOff) {
			refuse(ex, "download cut off");
			return;
		}
		data.blockRequests.add(start);
		byte[] all = e.content();
		ex.getResponseHeaders().set("success_flag", "1");
		TxxServer.send(ex, 200, Arrays.copyOfRange(all, (int) start - 1, (int) Math.min(end, all.length)));
	}
}
