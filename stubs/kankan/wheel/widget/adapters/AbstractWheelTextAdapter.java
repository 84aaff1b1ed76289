/*
 * Stand-in for android-wheel's AbstractWheelTextAdapter (stubs/): builds a wheel item from a
 * layout, or a plain TextView, and puts the item's text in its text view.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	public static final int NO_RESOURCE = 0;
	protected Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = itemTextResource == NO_RESOURCE ? (TextView) view : (TextView) view.findViewById(itemTextResource);
		CharSequence itemText = getItemText(index);
		// A null or empty text leaves the view's text as it was. android-wheel sets an empty text
		// for null.
		if (itemText != null && itemText.length() > 0) {
			text.setText(itemText);
		}
		if (itemResource == NO_RESOURCE) {
			configureTextView(text);
		}
		return view;
	}

	/**
	 * android-wheel's default is a dark grey, size 24, bold sans-serif, one-line text view. This
	 * stub uses black at size 18.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
	}
}
