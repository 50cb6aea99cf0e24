// Stand-in for com.byl.testdate.widget's WheelView: the same scrollable wheel as the contrarywind
// stand-in (five rows, not cyclic unless set), with the label after the centre item.
// getCurrentItem gives the chosen index.
package com.byl.testdate.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends com.contrarywind.view.WheelView {

	private String label;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setItemsVisibleCount(5);
		setCyclic(false);
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	@Override
	protected String itemText(int index, boolean centre) {
		String text = super.itemText(index, centre);
		return centre && label != null ? text + " " + label : text;
	}
}
