package cn.com.selberel.console;

import cn.com.voltronicpower.constants.MyConstants;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import javax.swing.JFrame;

/**
 * The console's tray: a system-tray icon, or an undecorated panel that stands in for one. It keeps
 * the last running state and device count shown, so the image changes only when they change.
 */
public abstract class UpsTray extends JFrame {

	private static final long serialVersionUID = 3400941263512937340L;

	protected TrayIcon trayIcon;

	protected Image monitorDownImg = Toolkit.getDefaultToolkit().getImage(MyConstants.getMonitorDown());

	protected Image appMonitorImg = Toolkit.getDefaultToolkit().getImage(MyConstants.getAppMonitor());

	protected Image appNoneImg = Toolkit.getDefaultToolkit().getImage(MyConstants.getAppNone());

	private boolean oldNumber = false;

	private boolean oldRunning = false;

	public UpsTray() {
		setUndecorated(true);
	}

	public boolean isOldNumber() {
		return oldNumber;
	}

	public void setOldNumber(boolean oldNumber) {
		this.oldNumber = oldNumber;
	}

	public boolean isOldRunning() {
		return oldRunning;
	}

	public void setOldRunning(boolean oldRunning) {
		this.oldRunning = oldRunning;
	}

	/** Starts MySQL, then the monitor server; blocks until both are done. */
	public abstract void startMonitor(String mark);

	/** Stops the monitor server, then MySQL; blocks until both are done. */
	public abstract void stopMonitor(String mark);

	/** Shows a server message "x###text###TYPE". */
	public abstract void displayMessage(String message);

	public abstract void displayMessage(String caption, String text, TrayIcon.MessageType messageType);

	/** Shows whether the monitor watches any device. */
	public abstract void refreshMonitorNumber(int number);

	/** Shows whether the monitor runs, and asks it for its device count. */
	public abstract void refreshTrayImg();

	public abstract boolean statusisruning();

	public abstract void addToSystemTray();

	public abstract void refreshUpgrade(boolean online, boolean manually);

	/** Enables the certificate items, which serve HTTPS only. */
	public abstract void refreshCertItem(boolean enable);
}
