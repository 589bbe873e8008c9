/*
 * Converts between byte arrays and lowercase hex strings, using two characters per byte.
 */
package com.ralvelix.volunteercenter.utils.encrypt;

/**
 * 加密数据的十六进制编码，供 NbPBECoder 把密文保存为字符串
 */
public class RSACoder {

	/**
	 * 字节数组转为十六进制字符串，每字节两位小写字符，无分隔符
	 */
	public static String byte2hexStr(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
			// "ffffffff". A single digit such as "a" is padded to "0a".
			String hex = Integer.toHexString(0xFF & b);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * byte2hexStr 的逆操作，大小写均可
	 */
	public static byte[] hexStr2byte(String hexStr) {
		// An odd-length string loses its last character, and non-hex text makes parseInt throw
		// NumberFormatException.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
