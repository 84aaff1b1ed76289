/*
 * Carries a server-side description of one cache entry, pairing its id with an effect date and a
 * cache file name, through plain getters and setters with no checks.
 */
package dev.and.cache.bean;

import java.util.Date;

/**
 * 服务端返回的缓存信息：缓存 id、生效时间和缓存文件名
 */
public class CacheInfoComm {
	private String id;
	private Date effectDate;
	private String cacheName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getEffectDate() {
		return effectDate;
	}

	public void setEffectDate(Date effectDate) {
		this.effectDate = effectDate;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}
}
