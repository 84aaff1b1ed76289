/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: a ViewGroup that holds the overlays, the centre and the zoom level, and places its
 * child views at their map points. A tap near a marker or the user's position reaches its overlay.
 */
public class MapView extends ViewGroup {

	/** A child view's place on the map: the point it stands on, bottom centre. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}

	GeoPoint center;
	int zoom = 12;
	boolean clickEnabled;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	MKMapViewListener listener;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * This is an empty body, so no zoom controls ever appear, unlike the SDK's MapView, which
	 * shows them.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void destroy() {
		overlays.clear();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Every child is placed with its bottom centre on its point, whatever align says. A child with
	 * no point is placed at 0,0.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			Point p = new Point();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				projection.toPixels(((LayoutParams) lp).point, p);
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < touchSlop() && Math.abs(event.getY() - downY) < touchSlop()) {
			tap(event.getX(), event.getY());
		}
		return true;
	}

	private float touchSlop() {
		return 24 * getResources().getDisplayMetrics().density;
	}

	private boolean near(GeoPoint point, float x, float y) {
		Point p = projection.toPixels(point, null);
		return Math.abs(p.x - x) < touchSlop() && Math.abs(p.y - y) < touchSlop();
	}

	/** Hands a tap to the overlays, the top one first, until one takes it: the marker nearest the tap, or the point. */
	void tap(float x, float y) {
		GeoPoint point = projection.fromPixels((int) x, (int) y);
		for (int o = overlays.size() - 1; o >= 0; o--) {
			Overlay overlay = overlays.get(o);
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				int nearest = -1;
				double best = Double.MAX_VALUE;
				for (int i = 0; i < items.items.size(); i++) {
					Point p = projection.toPixels(items.items.get(i).getPoint(), null);
					double d = Math.hypot(p.x - x, p.y - y);
					if (near(items.items.get(i).getPoint(), x, y) && d < best) {
						nearest = i;
						best = d;
					}
				}
				if (nearest >= 0 && items.onTap(nearest)) {
					return;
				}
				if (items.onTap(point, this)) {
					return;
				}
			} else if (overlay instanceof MyLocationOverlay) {
				LocationData d = ((MyLocationOverlay) overlay).data;
				if (d != null && near(new GeoPoint((int) (d.latitude * 1e6), (int) (d.longitude * 1e6)), x, y)
						&& ((MyLocationOverlay) overlay).dispatchTap()) {
					return;
				}
			}
		}
	}
}
