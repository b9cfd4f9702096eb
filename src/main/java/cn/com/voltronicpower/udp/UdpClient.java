package cn.com.voltronicpower.udp;

import cn.com.selberel.socket.SystemTrayUDPClient;

import java.io.IOException;

/**
 * Sends text datagrams to the port given by setPort. The timeout is kept for callers that pass one;
 * send does not wait for an answer.
 */
public class UdpClient {

	private final String host;
	private SystemTrayUDPClient client;

	public UdpClient(String host, int timeout) {
		this.host = host;
	}

	public void setPort(String port) {
		disconnect();
		client = new SystemTrayUDPClient(host, Integer.parseInt(port));
	}

	public void send(String message) throws IOException {
		client.send(message.getBytes("UTF-8"));
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
