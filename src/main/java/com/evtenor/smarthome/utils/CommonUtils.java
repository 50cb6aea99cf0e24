/*
 * Static helpers that format time stamps, zero-pad strings, build server URL prefixes from an IP
 * and the ports in Constant, and test strings for blankness.
 */
package com.evtenor.smarthome.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {
	/**
	 * Each getFormattedTime call applies its pattern to this shared formatter and resets this
	 * shared Date before formatting.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat();
	public static Date formateDate = new Date();

	private CommonUtils() {
	}

	/**
	 * 将long时间戳转换成yyyy-MM-dd HH:mm:ss 格式日期
	 * 
	 * @param time
	 *            时间戳
	 * @return 返回日期字符串
	 */
	public static String getFormattedTime(long time) {
		return getFormattedTime("yyyy-MM-dd HH:mm:ss", time);
	}

	public static String getFormattedTime1(long time) {
		return getFormattedTime("yy-MM-dd HH:mm:ss", time);
	}

	/**
	 * 根据传入的时间格式和时间戳，返回时间字符串
	 * 
	 * @param pattern
	 *            时间格式
	 * @param time
	 *            时间戳
	 * @return 返回时间字符串
	 */
	public static String getFormattedTime(String pattern, long time) {
		sdf.applyPattern(pattern);
		formateDate.setTime(time);
		return sdf.format(formateDate);
	}

	/**
	 * 传入一个字符串与一个长度，返回一个该长度字符串，不足部分用0补齐 如：formatString("1234", 8)返回00001234
	 * 
	 * @param data
	 * @param length
	 * @return
	 */
	public static String formatString(String data, int length) {
		StringBuilder sb = new StringBuilder();
		if (data == null || "".equals(data)) {
			for (int i = 0; i < length; i++) {
				sb.append("0");
			}
			return sb.toString();
		}
		int len = data.length();
		// When data is already as long as length or longer, the loop adds nothing and data comes
		// back whole, e.g. formatString("123456", 4) gives "123456".
		for (int i = len; i < length; i++) {
			sb.append("0");
		}
		sb.append(data);
		return sb.toString();
	}

	// 输入日期格式为date
	public static String getWeekOfDate(Date date) {
		String[] weekOfDays = { "00", "01", "02", "03", "04", "05", "06" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so Sunday maps to "00" and Saturday
		// to "06".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekOfDays[w];
	}

	public static String collToStr(List<Integer> listWeek) {
		if (listWeek != null && listWeek.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < listWeek.size(); i++) {
				sb.append(listWeek.get(i) + ",");
			}
			// Drops the trailing comma, so [1, 3, 5] gives "1,3,5"; a null or empty list gives
			// null.
			return sb.substring(0, sb.length() - 1);
		}
		return null;
	}

	public static String getPerfixUrl(String ip) {
		System.out.println("ip==" + ip);
		if (ip == null || "".equals(ip)) {
			return null;
		}
		String ipPort = "http://" + ip + ":" + Constant.SERVER_DATA_PORT;
		return ipPort;
	}

	public static String getSocketPerfixUrl(String ip) {
		System.out.println("ip==" + ip);
		if (ip == null || "".equals(ip)) {
			return null;
		}
		String ipPort = "http://" + ip + ":" + Constant.SERVER_SOCKET_PORT;
		return ipPort;
	}

	/**
	 * 此方法判断获取到的字符串是否不为空
	 * 
	 * @param result
	 * @return true表示非空 false表示空
	 */
	public static boolean isNotBlank(String result) {
		if (result == null) {
			return false;
		}
		if ("".equals(result)) {
			return false;
		}
		// Besides null and empty, the literal text "null" also counts as blank.
		if ("null".equals(result)) {
			return false;
		}
		if (result.length() == 0) {
			return false;
		}
		return true;
	}

}
