/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

/** What a MapView holds in getOverlays(). */
public class Overlay {
}
