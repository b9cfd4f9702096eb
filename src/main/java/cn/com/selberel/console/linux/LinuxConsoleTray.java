/*
 * A Linux system-tray front end for the monitor. It builds a popup menu for the SNMP manager,
 * configuration, certificates, software update, opening the web monitor and exit, and swaps the
 * tray image as the monitor's state changes. Every displayMessage call rebuilds the whole menu and
 * icon through initTray, so the menu-item fields are replaced each time. State that must outlast a
 * rebuild is kept in currentImg, isFirst and isExiting. startMonitor and stopMonitor run helper
 * threads one after another, polling each once a second, and then enable or disable the menu
 * items.
 */
package cn.com.selberel.console.linux;

import cn.com.selberel.cer.CertLoad;
import cn.com.selberel.cer.CertificateJFrame;
import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.DisplayItems;
import cn.com.selberel.console.UpsTray;
import cn.com.selberel.console.UpsTrayThread;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.selberel.socket.SystemTrayUDPServer;
import cn.com.selberel.upgrade.StartUpgrade;
import cn.com.selberel.view.ConfigFrame16;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.configure.CustomerConfig;
import cn.com.voltronicpower.configure.SystemEnv;
import cn.com.voltronicpower.main.SNMPMainJFrame;
import cn.com.voltronicpower.udp.UdpClient;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class LinuxConsoleTray extends UpsTray {
	private static final long serialVersionUID = -4737525294203739297L;
	protected Logger logger = org.apache.log4j.Logger.getLogger(LinuxConsoleTray.class);

	protected static DisplayItems displayItems = new DisplayItems();
	private Menu updateItem;
	private Menu certItem;
	public MenuItem updateOnline;
	public MenuItem updateByUser;
	public MenuItem openMonitor;
	public MenuItem exitItem;
	public MenuItem snmpItem;
	public MenuItem configItem;
	private Image currentImg;
	/**
	 * Keeps Open Monitor disabled only on the first build; displayMessage clears it, so later
	 * rebuilds create that item enabled.
	 */
	private boolean isFirst = true;
	/**
	 * Once exit begins, this keeps Exit disabled on every later rebuild, since each rebuild
	 * creates a new Exit item that starts out enabled.
	 */
	private boolean isExiting = false;

	public LinuxConsoleTray() {
		// initTray reads this image through getCurrentImg, so a rebuilt icon keeps the last image
		// that was shown.
		this.currentImg = monitorDownImg;
		try {
			initTray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a LinuxMonitorTray, not this class; if the first construction throws, the catch
	 * constructs it once more.
	 */
	public static UpsTray getUpsTray() {
		UpsTray upsTray = null;
		try {
			upsTray = new LinuxMonitorTray();
		} catch (Exception e) {
			upsTray = new LinuxMonitorTray();
			e.printStackTrace();
		}
		return upsTray;
	}

	public void initTray() throws AWTException {
		if (SystemTray.isSupported()) {
		final SystemTray tray = SystemTray.getSystemTray();

		ActionListener openMonitorListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String url = "";
				// With useHttps the URL uses the fixed port 18443 plus the RootContext value;
				// otherwise it is built from the webPort setting.
				if (Config.getBoolean("useHttps")) {
					url = "https://localhost:18443/" + CustomerConfig.getString("RootContext");
				} else {
					url = SystemEnv.getLocalURL(Config.getString("webPort"));
				}
				LinuxMonitorConsole.openURL(url);
			}
		};

		ActionListener updateOnlinelistener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StartUpgrade start = new StartUpgrade();
				start.updateOnline();
			}
		};

		ActionListener updateByUserlistener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StartUpgrade start = new StartUpgrade();
				start.updateByUser();
			}
		};

		// Exit is disabled and isExiting is set first, because stopMonitor shows messages that
		// rebuild the menu. stopMonitor blocks until the services stop, and only then is
		// CONSOLE_EXIT sent; this runs off the event thread, so the messages show meanwhile.
		ActionListener exitlistener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitItem.setEnabled(false);
				isExiting = true;
				new Thread(() -> {
				stopMonitor("exit");
				SystemEnv.stopping = true;
				UpsTrayThread.stopping = true;
				SystemTrayUDPClient client = null;
				try {
					client = new SystemTrayUDPClient("localhost", SystemTrayUDPServer.PORT);
					client.send("CONSOLE_EXIT".getBytes());

				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (client != null) {
						client.close();
					}
				}
				}).start();
			}
		};
		snmpItem = new MenuItem("SNMP Manager");
		ActionListener snmplistener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SNMPMainJFrame.getInstanse().runSNMPService();
			}
		};

		ActionListener configListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigFrame16.getInstance();
			}
		};
		
		ActionListener genCertListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The certificate windows are created on the event dispatch thread through
				// invokeLater.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						new CertificateJFrame().setVisible(true);
					}
				});
			}
		};
		
		ActionListener loadCertListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						new CertLoad().setVisible(true);
					}
				});
			}
		};

		PopupMenu popup = new PopupMenu();

		openMonitor = new MenuItem("Open Monitor");
		if(isFirst) {
			openMonitor.setEnabled(false);
		}
		updateItem = new Menu("Software Update");
		updateOnline = new MenuItem("Online Update");
		updateByUser = new MenuItem("Manually Update");
		updateItem.add(updateOnline);
		updateItem.add(updateByUser);
		configItem = new MenuItem("Configuration");
		
		certItem = new Menu("Https");
		MenuItem genCertItem = new MenuItem("Generate certificate");
		MenuItem loadCertItem = new MenuItem("Import certificate");
		certItem.add(genCertItem);
		certItem.add(loadCertItem);
		
		genCertItem.addActionListener(genCertListener);
		loadCertItem.addActionListener(loadCertListener);
		
		exitItem = new MenuItem("Exit");
		if(isExiting) {
			exitItem.setEnabled(false); 
		}

		openMonitor.addActionListener(openMonitorListener);
		configItem.addActionListener(configListener);
		snmpItem.addActionListener(snmplistener);
		updateOnline.addActionListener(updateOnlinelistener);
		updateByUser.addActionListener(updateByUserlistener);
		exitItem.addActionListener(exitlistener);

		popup.add(snmpItem);
		popup.add(configItem);
		popup.add(certItem);
		// For that customer name the update submenu is never added, but updateItem is still
		// created, so the later setEnabled calls on it still work.
		if(!"PowerShield SNMP Multi View".equals(CustomerConfig.getString("CustomerName"))) {
			popup.add(updateItem);
		}
		popup.add(openMonitor);
		popup.add(exitItem);

		trayIcon = new TrayIcon(getCurrentImg(),
				CustomerConfig.getString("CustomerName") + " Monitor System", popup);
		trayIcon.addActionListener(openMonitorListener);
		// Removing the first existing icon before adding the new one makes each rebuild replace
		// the icon. For example, after the first build there is one icon, and the next rebuild
		// removes it and adds its successor.
		if (tray.getTrayIcons().length > 0) {
			tray.remove(tray.getTrayIcons()[0]);
		}
		tray.add(trayIcon);
		// The certificate submenu follows useHttps as read at build time, so each rebuild resets
		// any refreshCertItem choice.
		if (Config.getBoolean("useHttps")) {
			this.certItem.setEnabled(true);
		} else {
			this.certItem.setEnabled(false);
		}
		}
	}

	/**
	 * Expects at least three parts split by "###": index 1 is the text and index 2 names a
	 * TrayIcon.MessageType. For example, "x###Started###INFO" shows "[MM-dd HH:mm:ss]Started" as
	 * an INFO message. Fewer parts throw ArrayIndexOutOfBoundsException, and an unknown type name
	 * makes valueOf throw IllegalArgumentException.
	 */
	public void displayMessage(String message) {
		String[] messages = message.split("###");

		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
		String time = df.format(new Date());
		String msg = "[" + time + "]" + messages[1];
		displayMessage(" ", msg, TrayIcon.MessageType.valueOf(messages[2]));
	}

	/**
	 * Rebuilding first shows the message on the fresh icon, and it re-enables Open Monitor because
	 * isFirst is cleared here.
	 */
	public void displayMessage(String caption, String text, TrayIcon.MessageType messageType) {
		try {
			isFirst = false;
			initTray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		trayIcon.displayMessage(caption, text, messageType);
	}

	/**
	 * True only when both Cmd status calls return 4.
	 */
	public boolean statusisruning() {
		if ((Cmd.rmiportstatus() == 4) && (Cmd.serverstatusinapprun()== 4)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void startMonitor(String mark) {
		// The caller is blocked while each helper thread is polled once a second. The MySQL thread
		// must finish with result 1 before the monitor thread starts. A mark of "updatePort", in
		// any case, turns on the start thread's update-port flag.
		displayMessage("Monitor is starting...", "please wait for a moment", TrayIcon.MessageType.INFO);

		LinuxStartMySqlThread mysql = new LinuxStartMySqlThread();
		mysql.start();

		while (!mysql.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (mysql.getResult() == 1) {
			LinuxStartMonitorThread start = new LinuxStartMonitorThread();
			if (mark.equalsIgnoreCase("updatePort")) {
				start.setUpdatePort(true);
			} else {
				start.setUpdatePort(false);
			}
			start.start();
			while (!start.isComplete()) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			// These are enabled once the start thread completes, whatever its outcome, since only
			// its completion is awaited.
			snmpItem.setEnabled(true);
			configItem.setEnabled(true);
			openMonitor.setEnabled(true);
			updateItem.setEnabled(true);
		} else {
			displayMessage("Monitor is stopped...", "Data service start fail", TrayIcon.MessageType.INFO);
		}
	}

	/**
	 * Stops in the reverse order: the monitor thread first, then MySQL only when the monitor stop
	 * returns 1. Both old-state flags are reset either way, so the next refresh sees a change and
	 * redraws. For example, oldRunning becomes false, and a running status then sets appNoneImg.
	 */
	public void stopMonitor(String mark) {
		if(mark.equalsIgnoreCase("exit")) {
			displayMessage("Monitor is exiting...", "please wait for a moment", TrayIcon.MessageType.INFO);
		}else {
			displayMessage("Monitor is stopping...", "please wait for a moment", TrayIcon.MessageType.INFO);
		}

		LinuxStopMonitorThread thread = new LinuxStopMonitorThread();
		thread.start();
		while (!thread.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}

		if (thread.getResult() == 1) {
			LinuxStopMySqlThread mysql = new LinuxStopMySqlThread();
			mysql.start();

			while (!mysql.isComplete()) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}

			snmpItem.setEnabled(false);
			configItem.setEnabled(false);
			openMonitor.setEnabled(false);
			updateItem.setEnabled(false);
			trayIcon.setImage(monitorDownImg);
			setCurrentImg(monitorDownImg);
		}
		this.setOldNumber(false);
		this.setOldRunning(false);
	}

	/**
	 * Sends the command to localhost on port 41222, set after construction; errors are swallowed
	 * and disconnect runs in finally.
	 */
	public void sendUdpForProperties(String cmd) {
		UdpClient udp = null;
		try {
			udp = new UdpClient("localhost", 2000);
			udp.setPort("41222");
			udp.send(cmd);
		} catch (Exception e) {
		} finally {
			if (udp != null) {
				udp.disconnect();
			}
		}
	}

	/**
	 * Acts only when "has monitors" flips. For example, with the old flag false, a number of 3
	 * shows appMonitorImg and stores true, a later 5 changes nothing, and 0 switches to
	 * appNoneImg.
	 */
	public void refreshMonitorNumber(int number) {
		if (isOldNumber() != (number > 0)) {
			if (number > 0) {
				trayIcon.setImage(appMonitorImg);
				setCurrentImg(appMonitorImg);
			} else {
				trayIcon.setImage(appNoneImg);
				setCurrentImg(appNoneImg);
			}
			setOldNumber(number > 0);
		}
	}

	/**
	 * The image and Open Monitor change only when the running state flips, but while running,
	 * every call also asks port 41222 for "getProcessorNumber". Every exception is swallowed.
	 */
	public void refreshTrayImg() {
		try {
			boolean running = statusisruning();
			if (isOldRunning() != running) {
				if (running) {
					trayIcon.setImage(appNoneImg);
					setCurrentImg(appNoneImg);
				} else {
					trayIcon.setImage(monitorDownImg);
					setCurrentImg(monitorDownImg);
				}
				setOldRunning(running);
				openMonitor.setEnabled(running);
			}
			if(running) {
				SystemTrayUDPClient client = new SystemTrayUDPClient("localhost", 41222);
				client.send("getProcessorNumber".getBytes("UTF-8"));
				client.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing here; initTray adds the icon itself.
	 */
	public void addToSystemTray() {
		return;
	}

	/**
	 * These settings last only until the next displayMessage rebuild, which creates new items that
	 * start out enabled.
	 */
	public void refreshUpgrade(boolean online, boolean manually) {
		updateOnline.setEnabled(online);
		updateByUser.setEnabled(manually);
	}

	public Image getCurrentImg() {
		return currentImg;
	}

	public void setCurrentImg(Image currentImg) {
		this.currentImg = currentImg;
	}

	public void setStartStop(boolean startState, boolean stopState) {
		return;
	}
	
	@Override
	public void refreshCertItem(boolean flag) {
		certItem.setEnabled(flag);
	}
}
