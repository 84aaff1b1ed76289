/*
 * Store record meant for the local sqlite layer. It can be filled from a TXXStoreInfo through
 * initData, which copies every field except the identity column. myId is a primitive int and so
 * reads 0 until set. All the other values are boxed or strings and read null until set or copied.
 */
package dev.and.txx.show.bean;

import dev.trade.service.bean.TXXStoreInfo;

import net.tsz.afinal.annotation.sqlite.Id;

public class TXXTotalStoreInfo {

    @Id(column = "myId")
    private int myId;
    private String sysId;
    private String storeName;
    private String storeCity;
    /**
     * The two flags are Integers rather than booleans, so they carry three states: null when
     * unknown, plus whatever numbers the source supplied.
     */
    private Integer isHomeDel;
    private Integer isHomeCol;
    private Double storeLat;
    private Double storeLon;


    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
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

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    /** TXXStoreInfo 初始化TXXTotalStoreInfo用 */
    public void initData(TXXStoreInfo old) {
        // Copies seven fields from the source, taking the boxed values and strings as the same
        // references. A null source throws NullPointerException at this first call. Because myId
        // is skipped, running this on a stored record keeps its identity, and on a new object myId
        // remains 0.
        this.setSysId(old.getSysId());
        this.setStoreName(old.getStoreName());
        this.setStoreLon(old.getStoreLon());
        this.setStoreLat(old.getStoreLat());
        this.setStoreCity(old.getStoreCity());
        this.setIsHomeDel(old.getIsHomeDel());
        this.setIsHomeCol(old.getIsHomeCol());
    }

}
