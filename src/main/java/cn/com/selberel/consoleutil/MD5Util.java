package cn.com.selberel.consoleutil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keeps the proxy password out of plain sight in config.properties: restore(transform(s)) is s.
 */
public class MD5Util {

	public static String transform(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A text that transform did not make restores to "". */
	public static String restore(String text) {
		try {
			return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
