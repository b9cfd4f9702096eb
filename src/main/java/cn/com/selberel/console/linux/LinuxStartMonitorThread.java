package cn.com.selberel.console.linux;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;

import org.apache.log4j.Logger;

/**
 * Starts the monitor server in the background; the result is 1 once its process runs and its RMI
 * registry answers within about 25 s, otherwise -1.
 */
public class LinuxStartMonitorThread extends StartServiceThread {
	protected Logger logger = Logger.getLogger(LinuxStartMonitorThread.class);

	public void run() {
		setComplete(false);
		try {
			if (Cmd.serverstatusinapprun() != 4) {
				Cmd.startTomcatServerLinux();
			}
			setResult(waitFor(() -> Cmd.serverstatusinapprun() == 4 && Cmd.rmiportstatus() == 4));
		} catch (Exception e) {
			logger.error("LinuxStartMonitorThread" + e);
		}
		setComplete(true);
	}
}
