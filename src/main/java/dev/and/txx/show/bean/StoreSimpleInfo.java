/*
 * Light store record with a system id, a name and a longitude and latitude. The two-argument
 * constructor fills only the id and name. The coordinates are boxed Doubles, so they stay null
 * until their setters run.
 */
package dev.and.txx.show.bean;

public class StoreSimpleInfo {

    private String sysId;
    private String storeName;
    private Double storeLon;
    private Double storeLat;


    public Double getStoreLon() {
        return storeLon;
    }

    public void setStoreLon(Double storeLon) {
        this.storeLon = storeLon;
    }

    public Double getStoreLat() {
        return storeLat;
    }

    public void setStoreLat(Double storeLat) {
        this.storeLat = storeLat;
    }

    public StoreSimpleInfo() {
        super();
    }

    /**
     * Coordinates are not set here. Code that unboxes getStoreLon or getStoreLat into a double
     * throws NullPointerException on an object built this way until both setters have been called.
     */
    public  StoreSimpleInfo(String sysId, String storeName) {
        this.sysId = sysId;
        this.storeName = storeName;
    }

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
}
