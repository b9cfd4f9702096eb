/*
 * Starts the trayer tray manager so that a system tray exists, then starts the console in this
 * JVM, which must then use LinuxConsoleTray. The test waits for the monitoring image and sends a
 * server message over UDP port 43654, which must appear as a label. The monitor is stopped once,
 * after all tests, and trayer is destroyed.
 */
package cn.com.selberel.console.linux;

import static org.junit.Assert.assertSame;

import cn.com.selberel.TestSupport;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.voltronicpower.constants.MyConstants;

import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console where a system tray exists (trayer is the tray manager).
 */
public class LinuxConsoleTrayTest {

	private static Process trayer;

	@BeforeClass
	public static void start() throws Exception {
		trayer = new ProcessBuilder("trayer").start();
		// Gives trayer a second to provide the tray before the console looks for one.
		Thread.sleep(1000);
		TestSupport.install();
		LinuxMonitorConsole.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		LinuxMonitorConsole.getConsoleTray().stopMonitor("");
		trayer.destroy();
	}

	@Test
	public void trayShowsTheDeviceCountAndServerMessages() throws Exception {
		LinuxConsoleTray tray = (LinuxConsoleTray) LinuxMonitorConsole.getConsoleTray();
		Image monitoring = Toolkit.getDefaultToolkit().getImage(MyConstants.getAppMonitor());
		// Polls for up to 30 s. assertSame can compare images because Toolkit.getImage returns the
		// same image for the same file name.
		for (int i = 0; i < 300 && tray.getCurrentImg() != monitoring; i++) {
			Thread.sleep(100);
		}
		assertSame(monitoring, tray.getCurrentImg());
		new SystemTrayUDPClient("localhost", 43654).send("3###UPS on battery###WARNING".getBytes());
		// Waits up to 30 s for a showing label that ends with the message text from the datagram.
		TestSupport.find(Label.class, label -> label.getText().endsWith("]UPS on battery"));
	}
}
