/*
 * Static holder for one shared map popup, null until assigned.
 */
package dev.and.txx.show.activity;

import com.baidu.mapapi.map.PopupOverlay;

/**
 * 地图上当前显示的弹出框，由地图页面交给这里保存
 */
public class MyLocationMapView {
	public static PopupOverlay pop = null;
}
