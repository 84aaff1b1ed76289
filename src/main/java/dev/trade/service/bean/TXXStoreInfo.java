/*
 * Store record that also serves as a query template. Boxed fields stay null when unset, and the
 * tests show an empty instance listing every store while one with storeCity set lists only that
 * city's.
 */
package dev.trade.service.bean;

/**
 * 门店信息
 */
public class TXXStoreInfo {
	String sysId, // 门店ID
			storeName, // 门店名称
			storeCity; // 所在城市
	Double storeLat, storeLon; // 纬度、经度
	/**
	 * These are Integer flags rather than booleans, so a missing value stays null; the code does
	 * not fix which numbers mean yes.
	 */
	Integer isHomeDel, isHomeCol; // 是否送车上门、上门取车

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreCity() {
		return storeCity;
	}

	public void setStoreCity(String storeCity) {
		this.storeCity = storeCity;
	}

	public Double getStoreLat() {
		return storeLat;
	}

	public void setStoreLat(Double storeLat) {
		this.storeLat = storeLat;
	}

	public Double getStoreLon() {
		return storeLon;
	}

	public void setStoreLon(Double storeLon) {
		this.storeLon = storeLon;
	}

	public Integer getIsHomeDel() {
		return isHomeDel;
	}

	public void setIsHomeDel(Integer isHomeDel) {
		this.isHomeDel = isHomeDel;
	}

	public Integer getIsHomeCol() {
		return isHomeCol;
	}

	public void setIsHomeCol(Integer isHomeCol) {
		this.isHomeCol = isHomeCol;
	}

	@Override
	public String toString() {
		return "TXXStoreInfo [sysId=" + sysId + ", storeName=" + storeName + ", storeCity=" + storeCity
				+ ", storeLat=" + storeLat + ", storeLon=" + storeLon + ", isHomeDel=" + isHomeDel
				+ ", isHomeCol=" + isHomeCol + "]";
	}
}
