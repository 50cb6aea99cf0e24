/*
 * Converts Wi-Fi and packet data into network values: the phone's Wi-Fi IPv4 address, an address
 * held in a run of bytes, and a colon-separated BSSID as bytes. getLocalInetAddress feeds the
 * packed int from WifiManager through intToBytes and formatIp, then parses the resulting dotted
 * string. Every method is static and keeps no state.
 */
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络地址相关的一些工具方法
 *
 */
public class EspNetUtil
{
	/**
	 * 获取本机在wifi中的ip地址
	 * @return 本机ip地址，解析失败时为null
	 */
	public static InetAddress getLocalInetAddress(Context context)
	{
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = formatIp(ipAddress);
		InetAddress localInetAddress = null;
		try
		{
			// A dotted numeric literal is parsed without a name lookup; null is returned only when
			// this throws.
			localInetAddress = InetAddress.getByName(ip);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return localInetAddress;
	}

	private static String formatIp(int ip)
	{
		byte[] ipa = intToBytes(ip);
		String strIP = "";
		// WifiInfo packs the first octet in the low byte, so the array is read backwards:
		// 0x0101A8C0 gives bytes {0x01,0x01,0xA8,0xC0} and then 192.168.1.1.
		for (int i = ipa.length - 1; i >= 0; i--)
		{
			// Masking turns the signed byte back into 0 to 255: the byte 0xC0 is -64 but prints as
			// 192.
			strIP += (ipa[i] & 0xFF);
			if (i > 0)
				strIP += ".";
		}
		return strIP;
	}

	private static byte[] intToBytes(int res)
	{
		byte[] targets = new byte[4];
		for (int i = 0; i < targets.length; i++)
		{
			int offset = (targets.length - 1 - i) * 8;
			// Index 0 takes the top byte (shift 24) and index 3 the lowest (shift 0).
			targets[i] = (byte) ((res >>> offset) & 0xFF);
		}
		return targets;
	}

	/**
	 * 从字节数组中取得ip地址
	 */
	public static InetAddress parseInetAddr(byte[] apInetAddrBytes, int offset,
			int count)
	{
		StringBuilder apInetAddr = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			// Reads bytes offset through offset+count-1; with count 4, the bytes {192,168,4,1}
			// give 192.168.4.1.
			apInetAddr.append(Integer.toString(apInetAddrBytes[offset + i]
					& 0xFF));
			if (i != count - 1)
			{
				apInetAddr.append('.');
			}
		}
		InetAddress apInetAddress = null;
		try
		{
			apInetAddress = InetAddress.getByName(apInetAddr.toString());
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return apInetAddress;
	}
	
	/**
	 * 将字符串的mac地址转换成byte类型的
	 * @param bssid 字符串mac地址
	 * @return mac地址转换成的byte类型数据
	 */
	public static byte[] parseBssid2bytes(String bssid)
	{
		String[] bssidSplits = bssid.split(":");
		byte[] bssidBytes = new byte[bssidSplits.length];
		for (int i = 0; i < bssidSplits.length; i++)
		{
			// Each colon-separated part is read as hex and narrowed to a byte, so ff is stored as
			// -1; a non-hex part throws NumberFormatException.
			bssidBytes[i] = (byte) Integer
					.parseInt(bssidSplits[i], 16);
		}
		return bssidBytes;
	}
}
