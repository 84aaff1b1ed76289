/*
 * Mutable bean for one rental order. It holds the user, the order number and fees, the mt id, name
 * and term, the GPS choice and fee, a list of daily prices with a list of dates, and the pickup
 * and return city and shop as both ids and names. It also holds the pickup and return times. Each
 * accessor reads or writes its field directly with no validation, so nothing is computed or
 * cross-checked here. Each field holds whatever the caller last set, or null (false for useGps) if
 * never set.
 */
package dev.and.txx.show.bean;

import java.util.Date;
import java.util.List;

public class RentCarOrder {

    // 用户任务 信息
    private String userId;
    private String userName;


    /********************* 订单信息 ***********************/
    private String orderNo;
    /**
     * The rent fee is a Float but the total fee is an Integer, so moving a value from one to the
     * other needs an explicit conversion that drops any fraction, for example 199.5f becoming 199.
     */
    private Float orderRentcarFee;  //租车费用
    private Integer orderTotalFee;  //总费用
    /**
     * Mileage is kept as text, so any arithmetic on it needs parsing first and must handle a null
     * or non-numeric value.
     */
    private String carUseMile;      //使用公里数

    /********************* 车辆信息 ***********************/
    private String mtId;
    private String mtName;


    /** 使用GPS信息 */
    private boolean useGps;
    /**
     * This fee is boxed and reads null until set, while useGps is a primitive that reads false.
     * Setting one never changes the other, so a caller must keep them consistent itself.
     */
    private Integer gpsFee;  // gps费用

    /** 每日费用 & 日期 */
    private Integer mtTerm;
    /**
     * Nothing here ties this list to mtDailyDate or to mtTerm. If a caller pairs prices with dates
     * by index, it must make the two lists the same length itself.
     */
    private List<Float> mtDailyPrice;
    private List<Date> mtDailyDate;

    /** 门店信息 */
    private String getCarCityId;
    /**
     * Each city and shop is stored twice, as an id and as a name. Setting an id never updates the
     * matching name, so both must be set together.
     */
    private String getCarShopId;
    private String getCarCityName;
    private String getCarShopName;
    private String returnCarCityId;
    private String returnCarShopId;
    private String returnCarCityName;
    private String returnCarShopName;


    /************* 租车信息  ***************/
    private Date getCarTime;    //取车时间
    /**
     * Both times are stored and returned as the same Date objects the caller passed in. Mutating a
     * returned Date therefore changes this order's time as well.
     */
    private Date returnCarTime; //还车时间

    private String pkId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Float getOrderRentcarFee() {
        return orderRentcarFee;
    }

    public void setOrderRentcarFee(Float orderRentcarFee) {
        this.orderRentcarFee = orderRentcarFee;
    }

    public Integer getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(Integer orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public Integer getMtTerm() {
        return mtTerm;
    }

    public void setMtTerm(Integer mtTerm) {
        this.mtTerm = mtTerm;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes the
     * order's daily prices directly.
     */
    public List<Float> getMtDailyPrice() {
        return mtDailyPrice;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list show through
     * this order.
     */
    public void setMtDailyPrice(List<Float> mtDailyPrice) {
        this.mtDailyPrice = mtDailyPrice;
    }

    public List<Date> getMtDailyDate() {
        return mtDailyDate;
    }

    public void setMtDailyDate(List<Date> mtDailyDate) {
        this.mtDailyDate = mtDailyDate;
    }

    public String getCarUseMile() {
        return carUseMile;
    }

    public void setCarUseMile(String carUseMile) {
        this.carUseMile = carUseMile;
    }

    /**
     * Named get rather than is, and backed by a primitive, so it returns false for an order where
     * the flag was never set.
     */
    public boolean getUseGps() {
        return useGps;
    }

    public void setUseGps(boolean useGps) {
        this.useGps = useGps;
    }

    public Integer getGpsFee() {
        return gpsFee;
    }

    public void setGpsFee(Integer gpsFee) {
        this.gpsFee = gpsFee;
    }

    public String getMtId() {
        return mtId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    public String getMtName() {
        return mtName;
    }

    public void setMtName(String mtName) {
        this.mtName = mtName;
    }

    public Date getGetCarTime() {
        return getCarTime;
    }

    public void setGetCarTime(Date getCarTime) {
        this.getCarTime = getCarTime;
    }

    public Date getReturnCarTime() {
        return returnCarTime;
    }

    public void setReturnCarTime(Date returnCarTime) {
        this.returnCarTime = returnCarTime;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getGetCarCityId() {
        return getCarCityId;
    }

    public void setGetCarCityId(String getCarCityId) {
        this.getCarCityId = getCarCityId;
    }

    public String getGetCarShopId() {
        return getCarShopId;
    }

    public void setGetCarShopId(String getCarShopId) {
        this.getCarShopId = getCarShopId;
    }

    public String getGetCarCityName() {
        return getCarCityName;
    }

    public void setGetCarCityName(String getCarCityName) {
        this.getCarCityName = getCarCityName;
    }

    public String getGetCarShopName() {
        return getCarShopName;
    }

    public void setGetCarShopName(String getCarShopName) {
        this.getCarShopName = getCarShopName;
    }

    public String getReturnCarCityId() {
        return returnCarCityId;
    }

    public void setReturnCarCityId(String returnCarCityId) {
        this.returnCarCityId = returnCarCityId;
    }

    public String getReturnCarShopId() {
        return returnCarShopId;
    }

    public void setReturnCarShopId(String returnCarShopId) {
        this.returnCarShopId = returnCarShopId;
    }

    public String getReturnCarCityName() {
        return returnCarCityName;
    }

    public void setReturnCarCityName(String returnCarCityName) {
        this.returnCarCityName = returnCarCityName;
    }

    public String getReturnCarShopName() {
        return returnCarShopName;
    }

    public void setReturnCarShopName(String returnCarShopName) {
        this.returnCarShopName = returnCarShopName;
    }
}
