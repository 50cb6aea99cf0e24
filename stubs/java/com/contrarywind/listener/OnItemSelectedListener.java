// Stand-in for the contrarywind WheelView library's OnItemSelectedListener.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

	void onItemSelected(int index);
}
