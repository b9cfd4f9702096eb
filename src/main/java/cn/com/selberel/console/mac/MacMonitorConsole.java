/*
 * Starts the console on Mac. It creates the shared message window first, then the MacMonitorTray,
 * the UDP listener that passes commands to it, and the thread that refreshes it.
 */
package cn.com.selberel.console.mac;

import cn.com.selberel.console.UpsTrayThread;
import cn.com.selberel.socket.SystemTrayUDPServer;

import java.io.IOException;

/**
 * The console on Mac: a message window and a floating panel, which starts the monitor itself.
 */
public class MacMonitorConsole {

	private static MacMonitorTray macTray;

	private static MacMessageTray messageTray;

	public static void main(String[] args) throws IOException {
		getMessageTray();
		macTray = new MacMonitorTray();
		new SystemTrayUDPServer(macTray).start();
		new UpsTrayThread(macTray).start();
	}

	public static MacMonitorTray getMacTray() {
		return macTray;
	}

	/**
	 * Creates the window lazily, only once; synchronized so that threads calling it together share
	 * one instance.
	 */
	public static synchronized MacMessageTray getMessageTray() {
		if (messageTray == null) {
			messageTray = new MacMessageTray();
		}
		return messageTray;
	}

	public static void openURL(String url) {
		try {
			new ProcessBuilder("open", url).inheritIO().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
