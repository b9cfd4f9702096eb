package cn.com.selberel.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends datagrams to one host and port; the socket opens on the first send.
 */
public class SystemTrayUDPClient {

	private final String host;
	private final int port;
	private DatagramSocket socket;

	public SystemTrayUDPClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void send(byte[] data) throws IOException {
		if (socket == null) {
			socket = new DatagramSocket();
		}
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
	}

	public void close() {
		if (socket != null) {
			socket.close();
		}
	}
}
