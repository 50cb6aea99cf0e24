package com.evtenor.smarthome.dao;

import android.os.Handler;

/**
 * @ClassName: IDevicePartsDao
 * @Description: 设备配件的Dao层
 */

public interface IDevicePartsDao {
	/**
	 * @Title: getDeviceParts
	 * @Description: 从服务器获取设备配件数据
	 */

	public void getDeviceParts(Handler handler);
}
