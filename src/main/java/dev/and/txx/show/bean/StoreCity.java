/*
 * Wraps a single store city name, set through the constructor or the setter and null when built
 * with the no-argument constructor.
 */
package dev.and.txx.show.bean;

public class StoreCity {

    private String storeCity;

    public StoreCity() {
        super();
    }

    public StoreCity(String storeCity) {
        this.storeCity = storeCity;
    }


    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }
}
