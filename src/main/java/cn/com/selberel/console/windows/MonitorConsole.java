package cn.com.selberel.console.windows;

import cn.com.selberel.console.UpsTray;

/**
 * The console on Windows. Its tray is not part of this program, so no tray of it runs here.
 */
public class MonitorConsole {

	public static UpsTray getConsoleTray() {
		return null;
	}
}
