/*
 * Starts the console. It chooses a system-tray icon if a tray is supported and otherwise a panel,
 * then starts the UDP listener that passes commands to that tray. It then starts the monitor and
 * finally the thread that refreshes the tray every few seconds.
 */
package cn.com.selberel.console.linux;

import cn.com.selberel.console.UpsTray;
import cn.com.selberel.console.UpsTrayThread;
import cn.com.selberel.socket.SystemTrayUDPServer;

import java.awt.SystemTray;
import java.io.IOException;

/**
 * The console on Linux and Solaris: a system-tray icon where a tray exists, else a floating panel.
 */
public class LinuxMonitorConsole {

	private static UpsTray consoleTray;

	public static void main(String[] args) throws IOException {
		if (SystemTray.isSupported()) {
			consoleTray = new LinuxConsoleTray();
		} else {
			consoleTray = LinuxConsoleTray.getUpsTray();
		}
		new SystemTrayUDPServer(consoleTray).start();
		// Called after the listener is running; per UpsTray, startMonitor blocks until MySQL and
		// the server are done, so refreshing begins only afterward.
		consoleTray.startMonitor("");
		new UpsTrayThread(consoleTray).start();
	}

	public static UpsTray getConsoleTray() {
		return consoleTray;
	}

	public static void openURL(String url) {
		try {
			new ProcessBuilder("xdg-open", url).inheritIO().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
