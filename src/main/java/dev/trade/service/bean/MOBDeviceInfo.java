/*
 * Persistence model for a device record, extending BaseModel. sysId carries the project's @Id
 * annotation with vtype auto and is the only field marked that way. devid and mcentent are plain
 * Strings with pass-through accessors.
 */
package dev.trade.service.bean;

import dev.trade.mybatis.model.BaseModel;
import dev.trade.mybatis.model.Id;

public class MOBDeviceInfo extends BaseModel{
	
	@Id(vtype="auto")
	private Long sysId;
	
	private String devid;
	private String mcentent;
	@Override
	public String toString() {
		return "MOBDeviceInfo [devid=" + devid + ", mcentent=" + mcentent
				+ ", sysId=" + sysId + "]";
	}
	
	public void setSysId(Long sysId) {
		this.sysId = sysId;
	}
	public Long getSysId() {
		return sysId;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public String getDevid() {
		return devid;
	}
	public void setMcentent(String mcentent) {
		this.mcentent = mcentent;
	}
	public String getMcentent() {
		return mcentent;
	}
	
	

}
