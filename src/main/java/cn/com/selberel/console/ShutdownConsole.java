/*
 * An installer custom action whose only work runs at uninstall: it sends one UDP datagram with the
 * text "CONSOLE_EXIT" to SystemTrayUDPServer.PORT on the loopback address. A tray process
 * listening there can then shut itself down. Install does nothing.
 */
package cn.com.selberel.console;

import cn.com.selberel.socket.SystemTrayUDPServer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ShutdownConsole extends CustomCodeAction {
	
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		// Tell the running console tray over local UDP to exit
		byte[] b = "CONSOLE_EXIT".getBytes();
		DatagramSocket ds = null;
		// Every failure is swallowed so uninstall goes on; UDP gives no sign that a listener
		// received the message.
		try {
			DatagramPacket dp = new DatagramPacket(b, b.length,
					InetAddress.getByName("127.0.0.1"), SystemTrayUDPServer.PORT);
			ds = new DatagramSocket();
			ds.send(dp);
		} catch (Exception e) {
		}finally {
			if (ds != null) {
				ds.close();
			}
		}
	}
	
	/**
	 * Passing null is harmless because uninstall never reads its proxy.
	 */
	public static void main(String[] args) {
		ShutdownConsole dd = new ShutdownConsole();
		try {
			dd.uninstall(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}
}
