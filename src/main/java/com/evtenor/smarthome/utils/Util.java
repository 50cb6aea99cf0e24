package com.evtenor.smarthome.utils;

import java.util.Date;

/**
 * 开关的校时命令
 */
public class Util {

	/**
	 * 根据系统当前时间生成校对设备时间的命令. Frame for the switch (head 6c, command 01 06, as the
	 * socket's 6B0106): year (two digits), month, day, weekday 00-06 (Sunday 00), hour, minute,
	 * second, one byte each, then four zero bytes, the check byte and 88. The check byte is the
	 * low byte of the sum of the bytes between head and check byte, plus 1, as in the other frames.
	 */
	public static String getTimeCheckData() {
		long now = System.currentTimeMillis();
		// yy-MM-dd HH:mm:ss
		String time = CommonUtils.getFormattedTime1(now);
		String week = CommonUtils.getWeekOfDate(new Date(now));
		String payload = "0106" + toHexString(time.substring(0, 2)) + toHexString(time.substring(3, 5))
				+ toHexString(time.substring(6, 8)) + week + toHexString(time.substring(9, 11))
				+ toHexString(time.substring(12, 14)) + toHexString(time.substring(15, 17)) + "00000000";
		long sum = 1;
		for (int i = 0; i < payload.length(); i += 2) {
			sum += Long.parseLong(payload.substring(i, i + 2), 16);
		}
		String checkCode = RadixParser.toHex(sum, 4);
		checkCode = checkCode.substring(checkCode.length() - 2);
		return "6c" + payload + checkCode + "88";
	}

	/**
	 * Decimal text to two lower-case hex digits: "9" gives "09", "30" gives "1e".
	 */
	private static String toHexString(String str) {
		String hex = Long.toHexString(Long.parseLong(str, 10));
		return hex.length() == 1 ? "0" + hex : hex;
	}
}
