package com.evtenor.smarthome.dao;

/**
 * @ClassName: DevicePartsDaoFactory
 * @Description: 设备平台配件的Dao的工厂
 */

public class DevicePartsDaoFactory {
	/**
	 * @Title: getNewInstance
	 * @Description: 获取设备配件信息的Dao的实例
	 */
	public static IDevicePartsDao getNewInstance() {
		// Returns a fresh DevicePartsDao on every call; nothing is cached or shared.
		return new DevicePartsDao();
	}
}
