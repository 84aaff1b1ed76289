/*
 * Holds one row describing a single block of a larger cached file: the cache entry it belongs to,
 * its byte range, order, local file name, size and download status. It is a plain bean with a
 * no-arg constructor plus getters and setters, persisted through afinal's FinalDb.
 */
package dev.and.cache.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class CacheBlockInfo {
    /**
     * Mapped to the database column myId rather than id.
     */
    @Id(column="myId")
	private int id;
	private String cache_id;
	private Long block_start_position;
	private Long block_end_position;
	/**
	 * The handlers in this code set "1" when a block row is planned and "2" once its download has
	 * succeeded.
	 */
	private String block_status;
	private int block_seq;
	private String block_path;
    private long block_size;
    
    public CacheBlockInfo(){}
    
	/**
	 * block_size arrives as an int and is widened into the long field, so this constructor cannot
	 * take sizes above Integer.MAX_VALUE.
	 */
	public CacheBlockInfo(int id, String cache_id, Long block_start_position,
			Long block_end_position, String block_status, int block_seq,
			String block_path, int block_size) {
		super();
		this.id = id;
		this.cache_id = cache_id;
		this.block_start_position = block_start_position;
		this.block_end_position = block_end_position;
		this.block_status = block_status;
		this.block_seq = block_seq;
		this.block_path = block_path;
		this.block_size = block_size;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCache_id() {
		return cache_id;
	}
	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
	}
	public Long getBlock_start_position() {
		return block_start_position;
	}
	public void setBlock_start_position(Long block_start_position) {
		this.block_start_position = block_start_position;
	}
	public Long getBlock_end_position() {
		return block_end_position;
	}
	public void setBlock_end_position(Long block_end_position) {
		this.block_end_position = block_end_position;
	}
	public String getBlock_status() {
		return block_status;
	}
	public void setBlock_status(String block_status) {
		this.block_status = block_status;
	}
	public int getBlock_seq() {
		return block_seq;
	}
	public void setBlock_seq(int block_seq) {
		this.block_seq = block_seq;
	}
	public String getBlock_path() {
		return block_path;
	}
	public void setBlock_path(String block_path) {
		this.block_path = block_path;
	}
	public long getBlock_size() {
		return block_size;
	}
	public void setBlock_size(long block_size) {
		this.block_size = block_size;
	}
	
	
	

}
