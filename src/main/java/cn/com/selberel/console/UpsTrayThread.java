package cn.com.selberel.console;

/**
 * Refreshes the tray's state every few seconds until the console stops.
 */
public class UpsTrayThread extends Thread {

	public static volatile boolean stopping = false;

	private final UpsTray tray;

	public UpsTrayThread(UpsTray tray) {
		this.tray = tray;
		setDaemon(true);
	}

	public void run() {
		while (!stopping) {
			try {
				tray.refreshTrayImg();
				sleep(3000);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
