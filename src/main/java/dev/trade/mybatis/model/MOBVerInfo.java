/*
 * Model record for a software version entry with a path, a type and a forceup flag, plus the
 * inherited id and version. InfBaseMgmt.detectVersion takes one and returns one.
 */
package dev.trade.mybatis.model;

public class MOBVerInfo extends BaseModel{

	/**
	 * Key field carrying the runtime Id marker with vtype "auto".
	 */
	@Id(vtype="auto")
	private Long sysId;
	private String softPath;
	private Integer softType;
	private Integer forceup;
	public void setSysId(Long sysId){
		this.sysId = sysId;
	}
	public Long getSysId(){
		return sysId;
	}
	public void setSoftPath(String softPath){
		this.softPath = softPath;
	}
	public String getSoftPath(){
		return softPath;
	}
	public void setSoftType(Integer softType){
		this.softType = softType;
	}
	public Integer getSoftType(){
		return softType;
	}
	public void setForceup(Integer forceup){
		this.forceup = forceup;
	}
	public Integer getForceup(){
		return forceup;
	}
	@Override
	public String toString() {
		return "MOBVerInfo [forceup=" + forceup + ", softId=" + softID
				+ ", softPath=" + softPath + ", softType=" + softType
				+ ", softVersion=" + softVersion + ", sysId=" + sysId + "]";
	}
	
	
}
