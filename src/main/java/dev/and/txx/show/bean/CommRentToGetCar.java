/*
 * Holds the pickup side of a rental as three strings: a city name, a shop name and a system id.
 * Each has a plain getter and setter with no checks, so a field stays null until it is set.
 */
package dev.and.txx.show.bean;

import java.io.Serializable;

public class CommRentToGetCar implements Serializable {

    /**
     * This is fixed so that serialized copies stay readable. Changing it makes earlier serialized
     * data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 2381176827486948978L;

    private String getCarCityName; //取车城市
    private String getCarShopName; //取车门店
    private String getCarSysId;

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

    public String getGetCarSysId() {
        return getCarSysId;
    }

    public void setGetCarSysId(String getCarSysId) {
        this.getCarSysId = getCarSysId;
    }
}
