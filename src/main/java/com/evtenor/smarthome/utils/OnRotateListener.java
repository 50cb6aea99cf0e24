/*
 * Callback taking three rotation angles; visible only within this package.
 */
package com.evtenor.smarthome.utils;

interface OnRotateListener {

	//x, y，z表示沿着各个中心轴的旋转角度
	void onRotate(float x, float y, float z);

}
