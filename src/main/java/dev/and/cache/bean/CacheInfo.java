/*
 * Holds one locally cached item: its id, when it takes effect and when it was created, its type
 * code, its file name and path, and its size in bytes. It has only getters and setters, so any
 * rule on these values lives in the code that stores and reads the records.
 */
package dev.and.cache.bean;

import java.util.Date;

/**
 * 本地缓存记录，以 id 为主键保存在 FinalDb 中。fileType：01 图片，02 文件，03 数据，04 大文件
 */
public class CacheInfo {
	private String id;
	private Date effectTime;
	private Date createTime;
	private String fileType;
	private String fileName;
	private String filePath;
	/**
	 * This is a primitive long, so a record whose size was never set reads as 0 rather than null.
	 */
	private long fileSize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(Date effectTime) {
		this.effectTime = effectTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
