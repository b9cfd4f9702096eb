// Stand-in for the maker's monitoring server (its web server with the monitoring service), which cannot be had.
// Run with the source-file launcher: java -Dcatalina.base=$CATALINA_BASE $CATALINA_HOME/MonitorServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.security.KeyStore;
import java.util.Properties;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the shutdown port and command from conf/server.xml under catalina.base, the HTTP and HTTPS
 * ports and keystore from its Connector elements, and rmiPort from ../config/config.properties. It
 * then starts each web listener whose port is not 0, and each answers every path with the same
 * fixed page. A loopback shutdown socket and UDP port 41222 are each served by a loop on its own
 * thread. A matching shutdown line or stopmonitor ends the process, while getProcessorNumber sends
 * the device count (MONITOR_DEVICES, or 1) by UDP to loopback port 43654.
 */
public class MonitorServer {
	static final int UDP_PORT = 41222;
	static final int CONSOLE_PORT = 43654;
	static final byte[] PAGE = "<html><body><h1>Monitor</h1><p>The monitoring service is running.</p></body></html>"
			.getBytes(StandardCharsets.UTF_8);

	public static void main(String[] args) throws Exception {
		File base = new File(System.getProperty("catalina.base", "."));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(base, "conf/server.xml"));
		Element server = doc.getDocumentElement();
		int shutdownPort = Integer.parseInt(server.getAttribute("port"));
		String shutdownCommand = server.getAttribute("shutdown");
		String httpPort = "0", httpsPort = "0", keystoreFile = "", keystorePass = "";
		NodeList connectors = doc.getElementsByTagName("Connector");
		for (int i = 0; i < connectors.getLength(); i++) {
			Element c = (Element) connectors.item(i);
			if ("HTTP/1.1".equals(c.getAttribute("protocol"))) {
				httpPort = c.getAttribute("port");
			} else if ("https".equals(c.getAttribute("scheme"))) {
				httpsPort = c.getAttribute("port");
				keystoreFile = c.getAttribute("keystoreFile");
				keystorePass = c.getAttribute("keystorePass");
			}
		}
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(new File(base, "../config/config.properties"))) {
			config.load(in);
		}
		int rmiPort = Integer.parseInt(config.getProperty("rmiPort").trim());

		if (!"0".equals(httpPort)) {
			HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(httpPort)), 0);
			http.createContext("/", MonitorServer::page);
			http.start();
		}
		if (!"0".equals(httpsPort)) {
			try {
				File ks = new File(keystoreFile).isAbsolute() ? new File(keystoreFile) : new File(base, keystoreFile);
				char[] pass = keystorePass.toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(ks, pass), pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.parseInt(httpsPort)), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", MonitorServer::page);
				https.start();
			} catch (Exception e) {
				// as a web server does with a connector that fails: the rest runs on
				System.out.println("HTTPS not started: " + e);
			}
		}
		ServerSocket shutdownSocket = new ServerSocket(shutdownPort, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> listenShutdown(shutdownSocket, shutdownCommand)).start();
		LocateRegistry.createRegistry(rmiPort);
		DatagramSocket udp = new DatagramSocket(UDP_PORT);
		new Thread(() -> listenUdp(udp)).start();

		System.out.println("Monitor started: http " + httpPort + ", https " + httpsPort + ", shutdown " + shutdownPort
				+ ", rmi " + rmiPort + ", udp " + UDP_PORT + ", devices " + devices());
		tellConsole("0###Monitor started###INFO");
	}

	static void page(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, PAGE.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(PAGE);
		}
	}

	static void listenShutdown(ServerSocket socket, String command) {
		while (true) {
			try (Socket client = socket.accept()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				if (command.equals(reader.readLine())) {
					System.out.println("Shutdown command received");
					System.exit(0);
				}
			} catch (Exception e) {
				System.out.println("Shutdown port: " + e);
			}
		}
	}

	static void listenUdp(DatagramSocket socket) {
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
				if ("getProcessorNumber".equals(text)) {
					tellConsole(String.valueOf(devices()));
				} else if ("stopmonitor".equals(text)) {
					System.out.println("stopmonitor received");
					System.exit(0);
				}
			} catch (Exception e) {
				System.out.println("UDP: " + e);
			}
		}
	}

	static int devices() {
		String value = System.getenv("MONITOR_DEVICES");
		return value == null || value.isBlank() ? 1 : Integer.parseInt(value.trim());
	}

	static void tellConsole(String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), CONSOLE_PORT));
		}
	}
}
