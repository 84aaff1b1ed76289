/* Stand-in for android-wheel's OnWheelChangedListener (stubs/). */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
