/*
 * Model record for a cache entry with creation and effect times, a name, a description, a type, a
 * URL, a path and a size. It inherits the BaseModel fields, and its sysId carries the Id marker.
 * Apart from toString, it has only plain getters and setters.
 */
package dev.trade.mybatis.model;

import java.util.Date;

public class MOBCacheInfo extends BaseModel{
	
	
	
	/**
	 * Both Date fields are mutable objects stored and returned by reference, so a caller who
	 * changes a returned Date also changes this model.
	 */
	private Date cacheCreateTime;
	private String cacheDesc;
	private Date cacheEffectTime;
	/**
	 * The runtime Id marker with vtype "auto" lets reflective code pick sysId as the key field, as
	 * in every other model here.
	 */
	@Id(vtype="auto")
	private Long sysId;

	private String cacheName;
	
	private String cacheType;
	
	private String cacheUrl;
	
	private String cachePath;
	
	/**
	 * The size is held as text, not as a number, so it is never parsed or checked.
	 */
	private String cacheSize;
	
	public Date getCacheCreateTime() {
		return cacheCreateTime;
	}
	public void setCacheCreateTime(Date cacheCreateTime) {
		this.cacheCreateTime = cacheCreateTime;
	}
	public Date getCacheEffectTime() {
		return cacheEffectTime;
	}
	public void setCacheEffectTime(Date cacheEffectTime) {
		this.cacheEffectTime = cacheEffectTime;
	}
	public void setSysId(Long sysId){
		this.sysId = sysId;
	}
	public Long getSysId(){
		return sysId;
	}
	public void setCacheName(String cacheName){
		this.cacheName = cacheName;
	}
	public String getCacheName(){
		return cacheName;
	}
	public void setCacheDesc(String cacheDesc) {
		this.cacheDesc = cacheDesc;
	}
	public String getCacheDesc() {
		return cacheDesc;
	}
	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}
	public String getCacheType() {
		return cacheType;
	}
	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}
	public String getCacheUrl() {
		return cacheUrl;
	}
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	public String getCachePath() {
		return cachePath;
	}
	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}
	public String getCacheSize() {
		return cacheSize;
	}

	@Override
	public String toString() {
		// Lists only this class's own fields; unlike the log models, it leaves out softID,
		// softVersion and the session string.
		return "MOBCacheInfo [cacheCreateTime=" + cacheCreateTime
				+ ", cacheDesc=" + cacheDesc + ", cacheEffectTime="
				+ cacheEffectTime + ", cacheName=" + cacheName + ", cachePath="
				+ cachePath + ", cacheSize=" + cacheSize + ", cacheType="
				+ cacheType + ", cacheUrl=" + cacheUrl + ", sysId=" + sysId
				+ "]";
	}
	
	

}
