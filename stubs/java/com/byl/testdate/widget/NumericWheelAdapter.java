// Stand-in for com.byl.testdate.widget's NumericWheelAdapter: the whole numbers from minValue to
// maxValue, shown as plain decimal text.
package com.byl.testdate.widget;

public class NumericWheelAdapter {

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
}
