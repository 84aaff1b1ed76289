/*
 * Model record for one configuration item, holding two config names, an item label, an item value
 * and an item flag. It adds the BaseModel fields. InfBaseMgmt.findMOBSysConfs takes one as input
 * and returns a list of them.
 */
package dev.trade.mybatis.model;

public class MOBSysConf extends BaseModel{

	/**
	 * Key field carrying the runtime Id marker with vtype "auto".
	 */
	@Id(vtype="auto")
	private Long sysId;
	private String confEn;
	private String confCn;
	private String itemCn;
	private String itemValue;
	private String itemFlag;
	public void setSysId(Long sysId){
		this.sysId = sysId;
	}
	public Long getSysId(){
		return sysId;
	}
	public void setConfEn(String confEn){
		this.confEn = confEn;
	}
	public String getConfEn(){
		return confEn;
	}
	public void setConfCn(String confCn){
		this.confCn = confCn;
	}
	public String getConfCn(){
		return confCn;
	}
	public void setItemCn(String itemCn){
		this.itemCn = itemCn;
	}
	public String getItemCn(){
		return itemCn;
	}
	public void setItemValue(String itemValue){
		this.itemValue = itemValue;
	}
	public String getItemValue(){
		return itemValue;
	}
	public void setItemFlag(String itemFlag){
		this.itemFlag = itemFlag;
	}
	public String getItemFlag(){
		return itemFlag;
	}
	@Override
	public String toString() {
		// Includes softID and softVersion from BaseModel but not the session string, paging or
		// sort fields.
		return "MOBSysConf [confCn=" + confCn + ", confEn=" + confEn
				+ ", itemCn=" + itemCn + ", itemFlag=" + itemFlag
				+ ", itemValue=" + itemValue + ", softId=" + softID
				+ ", softVersion=" + softVersion + ", sysId=" + sysId + "]";
	}
	
	
}
