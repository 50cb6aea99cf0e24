// Stand-in for com.byl.testdate.widget's NumericWheelAdapter: the whole numbers from minValue to
// maxValue, shown as plain decimal text (an adapter of the wheel WheelView is built on).
package com.byl.testdate.widget;

import com.contrarywind.adapter.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter<String> {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** The text of the item at index, or null outside 0..getItemsCount()-1. */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	public int indexOf(String item) {
		int index = Integer.parseInt(item) - minValue;
		return index >= 0 && index < getItemsCount() ? index : -1;
	}
}
