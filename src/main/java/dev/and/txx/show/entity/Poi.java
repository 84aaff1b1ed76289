/*
 * Pairs a Baidu map search result with an integer distance, and supplies a comparator that orders
 * such pairs by that distance, smallest first when used to sort.
 */
package dev.and.txx.show.entity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.Comparator;

public class Poi {

    private MKPoiInfo mkPoiInfo;
    private int distance;

    public Poi(){

    }

    public Poi(MKPoiInfo mkPoiInfo,int distance) {
        this.mkPoiInfo = mkPoiInfo;
        this.distance = distance;
    }

    public int getDistance() {
        return this.distance;
    }
    public MKPoiInfo getMkPoiInfo() {
        return this.mkPoiInfo;
    }


    public void setDistance(int distacne) {
        this.distance = distacne;
    }
    public void setMkPoiInfo(MKPoiInfo mkPoiInfo) {
        this.mkPoiInfo = mkPoiInfo;
    }

    /**
     * Raw Comparator: each argument is cast to Poi, so comparing anything else throws
     * ClassCastException. The ints are compared directly rather than subtracted, so extreme values
     * cannot overflow. Equal distances return 0.
     */
    public static class SortByDiatance implements Comparator{
        public int compare(Object o1, Object o2) {
            Poi p1=(Poi) o1;
            Poi p2=(Poi) o2;

            if(p1.getDistance() > p2.getDistance()){
                return 1;
            }else if(p1.getDistance() == p2.getDistance()){
                return 0;
            }else{
                return -1;
            }

        }
    }
}
