/*
 * Persistence model extending BaseModel, with an @Id-annotated sysId using vtype auto, a
 * userConnect string and the userOpinion text. toString also prints softID, softVersion and
 * getSoftSession(), which are not declared here and so come from BaseModel; it relies on those
 * inherited members remaining accessible.
 */
package dev.trade.service.bean;

import dev.trade.mybatis.model.BaseModel;
import dev.trade.mybatis.model.Id;

public class  TXXUserOpinion extends BaseModel{
	
	@Id(vtype="auto")
	private Long sysId;
	
	private String userConnect; 
	
	private String userOpinion;

	@Override
	public String toString() {
		// The printed label softId differs in case from the inherited field softID that it shows.
		return "TXXUserOpinion [softId=" + softID + ", softSession=" + getSoftSession() + ", softVersion="
				+ softVersion + ", sysId=" + sysId + ", userConnect=" + userConnect + ", userOpinion=" + userOpinion
				+ "]";
	}

	
	public void setUserConnect(String userConnect) {
		this.userConnect = userConnect;
	}

	public String getUserConnect() {
		return userConnect;
	}

	public void setUserOpinion(String userOpinion) {
		this.userOpinion = userOpinion;
	}

	public String getUserOpinion() {
		return userOpinion;
	}

	public void setSysId(Long sysId) {
		this.sysId = sysId;
	}

	public Long getSysId() {
		return sysId;
	}
}
