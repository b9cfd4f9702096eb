package cn.com.selberel.util;

public class VolStr {

	private static final String BYTE = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

	/** Whether the text is a dotted IPv4 address such as 192.168.0.1. */
	public static boolean isIP(String text) {
		return text != null && text.matches(BYTE + "(\\." + BYTE + "){3}");
	}
}
