/*
 * Converts values into hex or binary text. toHex zero-pads a long's uppercase hex to a minimum
 * width, two methods render each char code in hex or in binary, and b2h reads a bit string four
 * digits at a time into digits from hexStr.
 */
package com.evtenor.smarthome.utils;

public class RadixParser {
	public static String toHex(Long val, int limit) {

		StringBuilder sb = new StringBuilder();
		String strVal = Long.toHexString(val).toUpperCase();

		// Pads only when the value is short, so toHex(255L, 4) gives 00FF; a longer value is kept
		// whole.
		if (limit > strVal.length())
			for (int i = strVal.length(); i < limit; i++) {
				sb.append("0");
			}
		sb.append(strVal);
		return sb.toString();
	}

	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			str = str + Integer.toHexString(ch);
		}
		return "0x" + str;
	}

	public static String StrToBinstr(String str) {
		char[] strChar = str.toCharArray();
		String result = "";
		for (int i = 0; i < strChar.length; i++) {
			result += Integer.toBinaryString(strChar[i]) + " ";
		}
		return result;
	}

	public static String b2h(String st) {

		System.out.println(st);
		String stnew = "";
		// Left-pads with zeros to a multiple of four, so 101 becomes 0101.
		int wei = st.length() % 4;
		if (wei != 0) {
			wei = 4 - wei;
			for (int i = 0; i < wei; i++) {
				stnew += "0";
			}
			stnew += st;
		} else {
			stnew = st;
		}

		int length = stnew.length();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length / 4; i++) {
			int x = i * 4;
			int sum = 0;
			for (int j = x; j < x + 4; j++) {
				// Each digit is shifted in, so 0101 sums to 5 and picks hexStr[5].
				sum = sum << 1 | stnew.charAt(j) - '0';
			}
			sb.append(hexStr[sum]);
		}
		return sb.toString();
	}

	static String[] hexStr = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "A", "B", "C", "D", "E", "F" };

}
