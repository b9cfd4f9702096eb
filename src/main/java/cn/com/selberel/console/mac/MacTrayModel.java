/*
 * Starts and stops the monitor as two stages of worker threads, polling each thread's completion
 * flag so the caller blocks until each stage ends. Start brings MySQL up first and starts the
 * monitor thread only if that stage returned 1. Stop reverses the order and stops MySQL only after
 * the monitor thread reports 1. The other methods open the configuration window, run upgrades and
 * open the web console.
 */
package cn.com.selberel.console.mac;

import cn.com.selberel.upgrade.StartUpgrade;
import cn.com.selberel.view.ConfigFrame16;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.configure.CustomerConfig;
import cn.com.voltronicpower.configure.SystemEnv;

public class MacTrayModel {

	/**
	 * Creating the model starts nothing; MacMonitorTray starts the monitor once its window shows.
	 */
	public MacTrayModel() {
	}

	public void startMonitor(String mark) {
		MacStartMySqlThread mysql = new MacStartMySqlThread();
		mysql.start();

		while (!mysql.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		// On failure the message is shown and the monitor thread is never started.
		if (mysql.getResult() != 1) {
			MacMonitorConsole.getMessageTray().displayMessage("Monitor is stopped...", "Data service start fail");
			return;
		}

		MacStartMonitorThread thread = new MacStartMonitorThread();
		// "updatePort", in any case, asks the monitor thread to update the port.
		if (mark.equalsIgnoreCase("updatePort")) {
			thread.setUpdatePort(true);
		} else {
			thread.setUpdatePort(false);
		}

		thread.start();

		while (!thread.isComplete()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopMonitor(String mark) {

		MacStopMonitorThread thread = new MacStopMonitorThread();
		thread.start();

		while (!thread.isComplete()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// If the monitor stop does not return 1, MySQL is left running.
		if (thread.getResult() != 1) {
			return;
		}

		MacStopMySqlThread mysql = new MacStopMySqlThread();
		mysql.start();
		while (!mysql.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}

	public void configuration() {
		ConfigFrame16.getInstance();
	}

	public void onlineUpgrade() {
		StartUpgrade start = new StartUpgrade();
		start.updateOnline();
	}

	public void manuallyUpgrade() {
		StartUpgrade start = new StartUpgrade();
		start.updateByUser();
	}

	public void openUrl() {
		String url = "";

		// With HTTPS the URL uses fixed port 18443 and the RootContext path; otherwise SystemEnv
		// builds it from the webPort setting.
		if (Config.getBoolean("useHttps")) {
			url = "https://localhost:18443/" + CustomerConfig.getString("RootContext");
		} else {
			url = SystemEnv.getLocalURL(Config.getString("webPort"));
		}

		MacMonitorConsole.openURL(url);
	}
}
