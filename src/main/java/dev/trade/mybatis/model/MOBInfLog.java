/*
 * Model record for one logged call: a method name, its parameters, the result value, a result flag
 * and an error message. It also inherits the BaseModel fields, and toString folds several of those
 * in.
 */
package dev.trade.mybatis.model;

public class MOBInfLog extends BaseModel{

	/**
	 * Key field carrying the runtime Id marker with vtype "auto".
	 */
	@Id(vtype="auto")
	private Long sysId;
	private String metname;
	private String params;
	private String resvalue;
	private Integer resflag;
	private String errormsg;
	public void setSysId(Long sysId){
		this.sysId = sysId;
	}
	public Long getSysId(){
		return sysId;
	}
	public void setMetname(String metname){
		this.metname = metname;
	}
	public String getMetname(){
		return metname;
	}
	public void setParams(String params){
		this.params = params;
	}
	public String getParams(){
		return params;
	}
	public void setResvalue(String resvalue){
		this.resvalue = resvalue;
	}
	public String getResvalue(){
		return resvalue;
	}
	public void setResflag(Integer resflag){
		this.resflag = resflag;
	}
	public Integer getResflag(){
		return resflag;
	}
	public void setErrormsg(String errormsg){
		this.errormsg = errormsg;
	}
	public String getErrormsg(){
		return errormsg;
	}
	@Override
	public String toString() {
		// The session list is printed through getSoftSession, so a null or empty list shows as
		// "[]". The paging and sort fields are left out.
		return "MOBInfLog [errormsg=" + errormsg + ", metname=" + metname
				+ ", params=" + params + ", resflag=" + resflag + ", resvalue="
				+ resvalue + ", softId=" + softID + ", softSession="
				+ getSoftSession() + ", softVersion=" + softVersion + ", sysId=" + sysId
				+ "]";
	}
	
	
}
