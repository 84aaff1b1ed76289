/* Stand-in for android-wheel's ArrayWheelAdapter (stubs/): a wheel adapter over an array. */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside the array throws here. android-wheel's ArrayWheelAdapter returns null
		// instead.
		return items[index].toString();
	}
}
