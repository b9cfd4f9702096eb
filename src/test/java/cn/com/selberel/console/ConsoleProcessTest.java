package cn.com.selberel.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.TestSupport;
import cn.com.selberel.cmd.Cmd;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * The console in a process of its own, as the README starts it: Exit ends that process.
 */
public class ConsoleProcessTest {

	private File install;

	@Before
	public void install() throws Exception {
		install = TestSupport.install();
	}

	@Test
	public void openMonitorThenExitStopsEverythingAndEnds() throws Exception {
		Path bin = Files.createDirectories(install.toPath().resolve("bin"));
		Files.writeString(bin.resolve("xdg-open"), "#!/bin/sh\necho \"$1\" > " + install + "/opened\n");
		bin.resolve("xdg-open").toFile().setExecutable(true);
		ProcessBuilder builder = TestSupport.console("cn.com.selberel.console.linux.LinuxMonitorConsole",
				"Open Monitor", "Exit");
		builder.environment().put("PATH", bin + ":" + System.getenv("PATH"));
		ends(builder.start());
		assertEquals("http://localhost:8080/upsmonitor", Files.readString(install.toPath().resolve("opened")).trim());
		assertEquals(1, Cmd.linuxQueryMySqlStatus());
	}

	@Test
	public void macConsoleStartsAndExits() throws Exception {
		Cmd.linuxStartMysql(); // mysql.server, the Mac's own command, is not here
		try {
			// Configuration opens while the console is still starting the monitor
			ends(TestSupport.console("cn.com.selberel.console.mac.MacMonitorConsole", "Configuration", "Cancel",
					"Exit").start());
		} finally {
			Cmd.linuxStopMysql();
		}
	}

	@Test
	public void shutdownConsoleEndsARunningConsole() throws Exception {
		Process console = TestSupport.console("cn.com.selberel.console.linux.LinuxMonitorConsole").start();
		while (Cmd.rmiportstatus() != 4 && console.isAlive()) {
			Thread.sleep(500);
		}
		ShutdownConsole.main(new String[0]);
		try {
			assertTrue(console.waitFor(10, TimeUnit.SECONDS));
		} finally {
			console.destroyForcibly();
			Cmd.stopTomcatServerLinux();
			Cmd.linuxStopMysql();
		}
	}

	/** The console ran the monitor, stopped it and ended by itself. */
	private void ends(Process console) throws Exception {
		try {
			assertTrue(console.waitFor(120, TimeUnit.SECONDS));
		} finally {
			console.destroyForcibly();
		}
		assertEquals(0, console.exitValue());
		// the panel went on answering while Exit stopped the monitor
		assertTrue(Long.parseLong(Files.readString(install.toPath().resolve("answered"))) < 1000);
		assertEquals(1, Cmd.serverstatusinapprun());
		assertTrue(Files.readString(install.toPath().resolve("tomcat/logs/monitor.out")).contains("Shutdown command"));
	}
}
