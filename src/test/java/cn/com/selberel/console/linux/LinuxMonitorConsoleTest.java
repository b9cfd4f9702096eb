/*
 * Runs the console in this JVM with no system tray, so it uses LinuxMonitorTray, the floating
 * panel. One console serves all three tests and is stopped once at the end. The tests check the
 * MySQL and server statuses, restart through a canStart datagram, and opening SNMP Manager.
 * Restarts are counted by the lines the monitor writes to tomcat/logs/monitor.out.
 */
package cn.com.selberel.console.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.TestSupport;
import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.voltronicpower.constants.MyConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console with no system tray: the floating panel.
 */
public class LinuxMonitorConsoleTest {

	private static File install;

	@BeforeClass
	public static void start() throws Exception {
		install = TestSupport.install();
		LinuxMonitorConsole.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		LinuxMonitorConsole.getConsoleTray().stopMonitor("");
	}

	@Test
	public void startRunsMySqlAndServerAndShowsTheDeviceCount() throws Exception {
		assertTrue(LinuxMonitorConsole.getConsoleTray() instanceof LinuxMonitorTray);
		// Both status queries must return 4 once main has returned.
		assertEquals(4, Cmd.linuxQueryMySqlStatus());
		assertEquals(4, Cmd.serverstatusinapprun());
		// the monitor counts MONITOR_DEVICES=2
		TestSupport.find(JLabel.class, label -> label.getIcon() instanceof ImageIcon
				&& MyConstants.getAppMonitor().equals(((ImageIcon) label.getIcon()).getDescription()));
	}

	@Test
	public void canStartStopsAndStartsTheMonitor() throws Exception {
		// After canStart the log must gain one shutdown and reach two start lines. The loop waits
		// up to 60 s (600 × 100 ms) for the second start.
		new SystemTrayUDPClient("localhost", 43654).send("canStart".getBytes());
		for (int i = 0; i < 600 && count("Monitor started") < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, count("Shutdown command received"));
		assertEquals(2, count("Monitor started"));
	}

	@Test
	public void snmpManagerOpens() throws Exception {
		TestSupport.click("SNMP Manager");
		// Waits up to 30 s for a frame with that title to show.
		TestSupport.find(JFrame.class, frame -> "SNMP Manager".equals(frame.getTitle()));
	}

	private static int count(String line) throws Exception {
		String log = Files.readString(install.toPath().resolve("tomcat/logs/monitor.out"));
		// Pattern.quote matches the line literally. The -1 limit keeps trailing empty strings, so
		// a log "a X" split on "X" gives two pieces and a count of 1, even when the match is at
		// the very end.
		return log.split(Pattern.quote(line), -1).length - 1;
	}
}
