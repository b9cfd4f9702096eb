/*
 * Tests StartUpgrade against a local HTTP server. The server answers /missing.sh with 404, answers
 * any other path with a shell script that creates the file "ran", and records any
 * Proxy-Authorization header it receives. Each online test stores the download URL in config and
 * runs updateOnline on its own thread. A test passes when the marker appears within 10 s, or, for
 * a failed download, when the error dialog shows and nothing was saved or run.
 */
package cn.com.selberel.upgrade;

import static org.junit.Assert.*;

import cn.com.selberel.TestSupport;
import cn.com.selberel.consoleutil.MD5Util;
import cn.com.voltronicpower.configure.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartUpgradeTest {

	private File install, marker;
	private byte[] script;
	private HttpServer server;
	private String auth;

	@Before
	public void setUp() throws Exception {
		install = TestSupport.install();
		marker = new File(install, "ran");
		script = ("echo ran > '" + marker + "'\n").getBytes();
		// Port 0 picks a free port, bound to the loopback address only.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Overwritten on every request, so the value left here comes from the last request.
			auth = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/missing.sh")) {
				// A length of -1 sends a 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, script.length);
				exchange.getResponseBody().write(script);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void updateOnline(String url) throws Exception {
		Config.setString("downloadDir", url);
		// Runs on its own thread so that a dialog the update opens cannot block the test.
		TestSupport.start(() -> new StartUpgrade().updateOnline());
	}

	private void assertRuns() throws InterruptedException {
		for (int i = 0; i < 100 && !marker.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the update ran", marker.exists());
	}

	/** An empty saveDir means <install>/UpgradeFiles, made when missing; the file keeps its name. */
	@Test
	public void updateOnlineSavesAndStartsTheFile() throws Exception {
		updateOnline("http://127.0.0.1:" + server.getAddress().getPort() + "/update.sh");
		assertRuns();
		assertArrayEquals(script, Files.readAllBytes(new File(install, "UpgradeFiles/update.sh").toPath()));
	}

	@Test
	public void updateOnlineGoesThroughTheProxyWithItsCredentials() throws Exception {
		Config.setString("useProxy", "true");
		Config.setString("proxyIP", "127.0.0.1");
		Config.setString("proxyPort", "" + server.getAddress().getPort());
		Config.setString("useAuth", "true");
		Config.setString("proxyUser", "user");
		Config.setString("proxyPassword", MD5Util.transform("secret"));
		// Names under .invalid never resolve, so this download can only succeed through the proxy,
		// which is the stub server itself.
		updateOnline("http://update.invalid/update.sh");
		assertRuns();
		// The stub must have received exactly this Basic value in the Proxy-Authorization header.
		assertEquals("Basic dXNlcjpzZWNyZXQ=", auth);
	}

	@Test
	public void failedDownloadIsShownAndNothingRuns() throws Exception {
		File save = new File(install, "save");
		Config.setString("saveDir", save.toString());
		updateOnline("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.sh");
		assertTrue(TestSupport.closeMessage().startsWith("The update cannot be downloaded: "));
		// list returns null for a missing folder, so this passes only if the folder exists and is
		// empty.
		assertArrayEquals(new String[0], save.list());
		assertFalse(marker.exists());
	}

	@Test
	public void updateByUserStartsTheChosenFile() throws Exception {
		File file = new File(install, "update.sh");
		Files.write(file.toPath(), script);
		TestSupport.start(() -> new StartUpgrade().updateByUser());
		// updateByUser opens a file dialog. Choosing the script in it must run that script.
		TestSupport.choose(file);
		assertRuns();
	}
}
