/*
 * Stand-in for the company's rental server data (stubs/): what the server holds, seeded from
 * seed.json beside this file and changed by the service calls. Not part of the app.
 */
package dev.trade.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.trade.mybatis.model.MOBSysConf;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.service.bean.RentDetail;
import dev.trade.service.bean.TXXStoreInfo;
import dev.trade.service.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerData {

	/** A car model with its prices and its fleet per store. */
	public static class Model {
		public String id, name, type, brand, oprtype, mileage, authPrice, cacheID, mileageLimit, supmilPrice, suptimePrice;
		public int price, weekendPrice, isTj;
		public Map<String, Integer> fleet;
	}

	/** A booking; it takes a car of its model at its pickup store for term days from getTime. */
	public static class Booking {
		public String id, userId, mtId, getStore, retStore, state, value;
		public Date getTime, createTime;
		public int term, sum;
	}

	/** A cache entry: its server date and the file it serves under cacheName ("7" has none). */
	public static class CacheEntry {
		public String id, cacheName, resource;
		public Date effectDate;
		/** A file that replaces the resource, when set. */
		public transient File file;

		public byte[] content() throws IOException {
			InputStream in = file != null ? new FileInputStream(file) : ServerData.class.getResourceAsStream("cache/" + resource);
			return TxxServer.readAll(in);
		}
	}

	public static class Rent extends RentDetail {
		public String userId;
	}

	public List<TXXStoreInfo> stores = new ArrayList<TXXStoreInfo>();
	public List<Model> models = new ArrayList<Model>();
	public List<UserInfo> users = new ArrayList<UserInfo>();
	public Map<String, Integer> points;
	public Map<String, Integer> bookingNumbers;
	public List<Booking> bookings = new ArrayList<Booking>();
	public List<Rent> rents = new ArrayList<Rent>();
	public List<MOBSysConf> sysConfs = new ArrayList<MOBSysConf>();
	public List<MOBVerInfo> versions = new ArrayList<MOBVerInfo>();
	public List<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();
	public int otherStoreReturnCharge;
	public int nextBookingNo;

	/** What the clients sent: opinions, device infos and logs. */
	public transient List<Object> received = new ArrayList<Object>();
	/** Start positions of the big-file blocks served; blocks that start past blockCutOff are refused. */
	public transient List<Long> blockRequests = new ArrayList<Long>();
	public transient long blockCutOff = Long.MAX_VALUE;
	/** sys_ids of the users logged in. */
	public transient Set<String> loggedIn = new HashSet<String>();

	private static ServerData current;

	public static synchronized ServerData get() {
		if (current == null) {
			reset();
		}
		return current;
	}

	/** Loads the seed again, dropping every change. */
	public static synchronized ServerData reset() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		try {
			InputStreamReader in = new InputStreamReader(ServerData.class.getResourceAsStream("seed.json"), "utf-8");
			current = gson.fromJson(in, ServerData.class);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
		current.received = new ArrayList<Object>();
		current.loggedIn = new HashSet<String>();
		current.blockRequests = new ArrayList<Long>();
		current.blockCutOff = Long.MAX_VALUE;
		return current;
	}

	public TXXStoreInfo store(String id) {
		for (TXXStoreInfo s : stores) {
			if (s.getSysId().equals(id)) {
				return s;
			}
		}
		return null;
	}

	public Model model(String id) {
		for (Model m : models) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	public UserInfo userById(String id) {
		for (UserInfo u : users) {
			if (u.getSys_id().equals(id)) {
				return u;
			}
		}
		return null;
	}

	public UserInfo userByMobile(String mobile) {
		for (UserInfo u : users) {
			if (u.getUser_mobile().equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	public CacheEntry cacheEntry(String id) {
		for (CacheEntry c : cacheEntries) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	public Booking booking(String id) {
		for (Booking b : bookings) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}
}
