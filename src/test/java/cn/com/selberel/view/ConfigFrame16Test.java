/*
 * Drives the Configuration window end to end against a console started once in this JVM for the
 * whole class. It checks what the window's buttons write to config.properties and server.xml, and
 * whether the monitor comes back on the new ports. Every test shares the install folder from
 * TestSupport, so before each test the repository's shipped config.properties and server.xml are
 * copied over it. Window access runs on the event thread through invokeAndWait, and an empty
 * edit() serves as a barrier until queued events have run. Waits on the restarted monitor go
 * through until(), which polls for up to 90 seconds.
 */
package cn.com.selberel.view;

import static cn.com.selberel.TestSupport.click;
import static cn.com.selberel.TestSupport.closeMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.TestSupport;
import cn.com.selberel.console.linux.LinuxMonitorConsole;
import cn.com.selberel.consoleutil.MD5Util;
import cn.com.selberel.consoleutil.ModifyTomcatXML;
import cn.com.voltronicpower.configure.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Configuration window as the tray opens it, with the console running in this process.
 */
public class ConfigFrame16Test {

	/**
	 * Static because the console is started once and serves every test.
	 */
	private static File install;

	private ConfigFrame16 frame;

	@BeforeClass
	public static void startConsole() throws Exception {
		install = TestSupport.install();
		// Because the console runs in this JVM, the tests can read the values the window saves
		// straight back through Config.
		LinuxMonitorConsole.main(new String[0]);
	}

	@AfterClass
	public static void stopConsole() {
		// Stops the monitor through the console's tray once all tests are done.
		LinuxMonitorConsole.getConsoleTray().stopMonitor("");
	}

	/** Each test starts from the shipped settings, whatever runs. */
	@Before
	public void shippedSettings() throws Exception {
		// Only these two files are reset, so the keystore made by httpsRestartsMonitorOnHttps
		// stays in the install folder for later tests.
		for (String file : new String[] { "config/config.properties", "tomcat/conf/server.xml" }) {
			Files.copy(new File(TestSupport.REPO, file).toPath(), new File(install, file).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@After
	public void close() throws Exception {
		// opensWithSavedValues also calls this between its two open() calls, to drop the first
		// window before Config is changed.
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void opensWithSavedValues() throws Exception {
		open();
		close();
		// The values are set only after the first window is disposed, so the second open() must
		// show them.
		Config.setString("webPort", "8181");
		Config.setString("useProxy", "true");
		Config.setString("proxyIP", "10.1.2.3");
		Config.setString("proxyPort", "3128");
		open();
		assertEquals("8181", frame.webPortTextField.getText());
		assertEquals("10.1.2.3", frame.hostIPTextField.getText());
		assertEquals("3128", frame.portTextField.getText());
		// The proxy box enables the host field and the authentication box, but the user field
		// stays disabled because authentication was not turned on here.
		assertTrue(frame.jCheckBox1.isSelected() && frame.hostIPTextField.isEnabled() && frame.jCheckBox3.isEnabled());
		assertFalse(frame.jTextField3.isEnabled());
	}

	@Test
	public void wrongPortsShowErrorsAndSaveNothing() throws Exception {
		open();
		Properties saved = saved();
		String xml = serverXml();
		// A port containing a letter is refused as not valid.
		edit(() -> frame.webPortTextField.setText("80a"));
		click("Apply");
		assertEquals("The input is not valid.", closeMessage());
		// A numeric port can still be refused with the in-use message, and only the start of that
		// message is checked.
		edit(() -> frame.webPortTextField.setText("8005"));
		click("Apply");
		assertTrue(closeMessage().startsWith("The port is in use or entered twice."));
		// a free web port is not saved while the shutdown port is refused
		try (ServerSocket used = new ServerSocket(0)) {
			// The socket keeps an OS-chosen port open while Apply runs, so the shutdown field
			// names a port known to be busy.
			edit(() -> {
				frame.webPortTextField.setText("8181");
				frame.shutdownportTextField.setText(String.valueOf(used.getLocalPort()));
			});
			click("Apply");
			assertTrue(closeMessage().startsWith("The port is in use or entered twice."));
		}
		// Properties.equals compares entries only, so this proves no key changed, while the XML is
		// compared as exact text.
		assertEquals(saved, saved());
		assertEquals(xml, serverXml());
	}

	@Test
	public void newWebPortRestartsMonitorOnIt() throws Exception {
		String port;
		// Port 0 lets the OS pick a free port, and the socket is closed at once so the monitor can
		// bind that port after Apply.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
		}
		open();
		edit(() -> frame.webPortTextField.setText(port));
		click("Apply");
		URL url = new URL("http://localhost:" + port + "/");
		// getResponseCode throws while nothing listens yet, so until() keeps retrying through the
		// restart.
		assertEquals(200, (int) until(() -> ((HttpURLConnection) url.openConnection()).getResponseCode()));
		assertEquals(port, Config.getString("webPort"));
		assertEquals(port, ModifyTomcatXML.xmlRead("port", "protocol", "HTTP/1.1"));
	}

	@Test
	public void httpsRestartsMonitorOnHttps() throws Exception {
		File keystore = new File(install, "tomcat/conf/.keystore");
		// Creates a self-signed RSA key in a PKCS12 store, with alias tomcat and password
		// changeit.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass",
				"changeit", "-dname", "CN=localhost", "-alias", "tomcat").inheritIO().start().waitFor();
		open();
		click("HTTPS");
		// An empty task on the event thread returns only after the events queued by the click have
		// run, so the field states below are settled.
		edit(() -> {});
		assertFalse(frame.webPortTextField.isEnabled() || frame.shutdownportTextField.isEnabled());
		click("Apply");
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The client trusts the same keystore the key was made in, so the self-signed certificate
		// passes the handshake.
		trust.init(KeyStore.getInstance(keystore, "changeit".toCharArray()));
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trust.getTrustManagers(), null);
		// Each attempt opens a TLS socket on 18443 and handshakes; a refused connection or failed
		// handshake throws and is retried, and returning null marks success.
		until(() -> {
			try (SSLSocket socket = (SSLSocket) ssl.getSocketFactory().createSocket("localhost", 18443)) {
				socket.startHandshake();
			}
			return null;
		});
		// MonitorServer starts no plain HTTP server when this connector's port is "0".
		assertEquals("0", ModifyTomcatXML.xmlRead("port", "protocol", "HTTP/1.1"));
		assertEquals("18443", ModifyTomcatXML.xmlRead("port", "scheme", "https"));
		assertTrue(Config.getBoolean("useHttps"));
		// the restart through canStart is over when the panel enables its buttons again
		TestSupport.find(AbstractButton.class, b -> "Configuration".equals(b.getText()) && b.isEnabled());
		assertTrue(TestSupport.find(AbstractButton.class, b -> "Generate certificate".equals(b.getText())).isEnabled());
	}

	@Test
	public void proxySettingsAreSavedAndShownAgain() throws Exception {
		open();
		click("Use a proxy");
		click("Authentication");
		edit(() -> {
			frame.hostIPTextField.setText("10.0.0.5");
			frame.portTextField.setText("8888");
			frame.jTextField3.setText("bob");
			frame.jPasswordField1.setText("secret");
		});
		assertTrue(frame.jTextField3.isEnabled() && frame.jPasswordField1.isEnabled());
		// The check that alwaysOnTop is saved as false relies on the shipped setting being on, so
		// that this click turns it off.
		click("Always on top");
		click("OK");
		// Waits until OK has been handled before isShowing is read.
		edit(() -> {});
		assertFalse(frame.isShowing());
		assertEquals("10.0.0.5", Config.getString("proxyIP"));
		assertEquals("8888", Config.getString("proxyPort"));
		assertEquals("bob", Config.getString("proxyUser"));
		// The password is saved as MD5Util.transform of the typed text, yet the reopened window
		// shows the typed text again.
		assertEquals(MD5Util.transform("secret"), Config.getString("proxyPassword"));
		assertTrue(Config.getBoolean("useProxy") && Config.getBoolean("useAuth"));
		assertFalse(Config.getBoolean("alwaysOnTop"));
		open();
		assertEquals("10.0.0.5", frame.hostIPTextField.getText());
		assertEquals("bob", frame.jTextField3.getText());
		assertEquals("secret", new String(frame.jPasswordField1.getPassword()));
		assertTrue(frame.jCheckBox3.isSelected() && frame.jPasswordField1.isEnabled());
	}

	@Test
	public void testConnectionTellsSuccessAndFailure() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Every request gets 200 with no body (length -1), which is enough for the connection
			// test to succeed.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/update.sh";
		String closed;
		// A port taken and released at once is most likely closed, so a proxy pointed there makes
		// the test fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = String.valueOf(socket.getLocalPort());
		}
		open();
		click("Use a proxy");
		edit(() -> {
			frame.downloadTextField.setText(url);
			frame.hostIPTextField.setText("localhost");
			frame.portTextField.setText(closed);
		});
		click("Test connection");
		assertEquals("The connection failed.", closeMessage());
		// without the proxy the next test goes direct
		click("Use a proxy");
		click("Test connection");
		assertEquals("The connection succeeded.", closeMessage());
		// Once the server is stopped, the same URL is refused, so a direct test fails as well.
		server.stop(0);
		click("Test connection");
		assertEquals("The connection failed.", closeMessage());
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		open();
		Properties saved = saved();
		click("Use a proxy");
		edit(() -> {
			frame.webPortTextField.setText("8181");
			frame.hostIPTextField.setText("10.0.0.5");
		});
		click("Cancel");
		edit(() -> {});
		assertFalse(frame.isShowing());
		assertEquals(saved, saved());
		open();
		// 8080 and an unticked proxy box are the shipped values, so nothing typed before Cancel
		// was kept.
		assertEquals("8080", frame.webPortTextField.getText());
		assertFalse(frame.jCheckBox1.isSelected());
	}

	private void open() throws Exception {
		// getInstance runs on the event thread, and the frame it returns is kept for the field
		// checks and for close().
		SwingUtilities.invokeAndWait(() -> frame = ConfigFrame16.getInstance());
	}

	/** Runs on the event thread after the clicks before it. */
	private static void edit(Runnable change) throws Exception {
		SwingUtilities.invokeAndWait(change);
	}

	private static Properties saved() throws Exception {
		Properties properties = new Properties();
		// Reads the file on disk rather than Config, so it shows what was actually written.
		try (FileReader reader = new FileReader(new File(install, "config/config.properties"))) {
			properties.load(reader);
		}
		return properties;
	}

	private static String serverXml() throws Exception {
		return Files.readString(Path.of(install.getPath(), "tomcat/conf/server.xml"));
	}

	/** Retries for up to 90 s while the call fails. */
	private static <T> T until(Callable<T> call) throws Exception {
		// i runs from 0 to 180: 181 tries with 180 sleeps of 500 ms, which is 90 s, after which
		// the last failure is rethrown.
		for (int i = 0;; i++) {
			try {
				return call.call();
			} catch (Exception e) {
				if (i == 180) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}
}
