/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A bubble shown over a point of the map; a click on it reaches the listener as index 0. */
public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final ImageView view;

	public PopupOverlay(MapView mapView, final PopupClickListener listener) {
		this.mapView = mapView;
		view = new ImageView(mapView.getContext());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		view.setImageBitmap(bitmap);
		MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		if (view.getParent() == null) {
			mapView.addView(view, lp);
		} else {
			mapView.updateViewLayout(view, lp);
		}
	}

	public void hidePop() {
		mapView.removeView(view);
	}
}
