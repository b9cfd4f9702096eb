package cn.com.voltronicpower.constants;

import java.io.File;

public class MyConstants {

	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	public static final boolean IS_OS_WINDOWS = OS_NAME.startsWith("windows");

	public static final boolean IS_OS_LINUX = OS_NAME.startsWith("linux");

	public static final boolean IS_OS_SOLARIS = OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");

	/** Tray image while the monitor is down. */
	public static String getMonitorDown() {
		return image("monitorDown.png");
	}

	/** Tray image while the monitor watches at least one device. */
	public static String getAppMonitor() {
		return image("appMonitor.png");
	}

	/** Tray image while the monitor runs with no device. */
	public static String getAppNone() {
		return image("appNone.png");
	}

	private static String image(String name) {
		return System.getProperty("user.dir") + File.separator + "console" + File.separator + "images"
				+ File.separator + name;
	}
}
