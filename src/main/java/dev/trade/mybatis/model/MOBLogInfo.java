/*
 * Model record for a log upload from a device, carrying device type, brand, OS version, login
 * name, phone number and the log text. It inherits the BaseModel fields, and sysId carries the Id
 * marker. InfBaseMgmt.uploadLog takes it as input.
 */
package dev.trade.mybatis.model;

public class MOBLogInfo extends BaseModel{

	/**
	 * Key field carrying the runtime Id marker with vtype "auto".
	 */
	@Id(vtype="auto")
	private Long sysId;
	//终端类型
	private String phoneType;
	//手机品牌
	private String buildModel;
	//手机系统版本
	private String buildSdk;
	//登录名
	private String loginName;
	//手机号码
	private String phoneNumber;
	//日志内容
	private String logContent;
	
	public void setSysId(Long sysId){
		this.sysId = sysId;
	}
	public Long getSysId(){
		return sysId;
	}
	public void setBuildModel(String buildModel){
		this.buildModel = buildModel;
	}
	public String getBuildModel(){
		return buildModel;
	}
	public String getBuildSdk() {
		return buildSdk;
	}
	public void setBuildSdk(String buildSdk) {
		this.buildSdk = buildSdk;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public void setLoginName(String loginName){
		this.loginName = loginName;
	}
	public String getLoginName(){
		return loginName;
	}
	public void setLogContent(String logContent){
		this.logContent = logContent;
	}
	public String getLogContent(){
		return logContent;
	}
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	public String getPhoneNumber(){
		return phoneNumber;
	}
	@Override
	public String toString() {
		// Prints every own field, including the phone number and the full log content, plus
		// softID, softVersion and the session string. Any place that logs this object writes those
		// values out as well.
		return "MOBLogInfo [buildModel=" + buildModel + ", buildSdk="
				+ buildSdk + ", logContent=" + logContent + ", loginName="
				+ loginName + ", phoneNumber=" + phoneNumber + ", phoneType="
				+ phoneType + ", softId=" + softID + ", softSession="
				+ getSoftSession() + ", softVersion=" + softVersion + ", sysId="
				+ sysId + "]";
	}
	
	
}
