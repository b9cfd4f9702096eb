package cn.com.selberel.socket;

import cn.com.selberel.console.UpsTray;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * The console's listener on UDP 43654: CONSOLE_EXIT ends the console, canStart restarts the
 * monitor, "x###text###TYPE" is a server message and a number is the monitor's device count.
 */
public class SystemTrayUDPServer extends Thread {

	public static final int PORT = 43654;

	private final UpsTray tray;

	private final DatagramSocket socket;

	public SystemTrayUDPServer(UpsTray tray) throws IOException {
		super("SystemTrayUDPServer");
		this.tray = tray;
		this.socket = new DatagramSocket(PORT, InetAddress.getByName("localhost"));
	}

	public void run() {
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
			if ("CONSOLE_EXIT".equals(message)) {
				System.exit(0);
			} else if ("canStart".equals(message)) {
				// the HTTP/HTTPS switch takes effect when the server starts again
				tray.stopMonitor("");
				tray.startMonitor("");
			} else if (message.contains("###")) {
				tray.displayMessage(message);
			} else if (message.matches("-?\\d+")) {
				tray.refreshMonitorNumber(Integer.parseInt(message));
			}
		}
	}
}
