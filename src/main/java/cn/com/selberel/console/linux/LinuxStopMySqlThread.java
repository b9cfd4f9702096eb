package cn.com.selberel.console.linux;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;
import cn.com.voltronicpower.constants.MyConstants;

import org.apache.log4j.Logger;

/**
 * Stops MySQL in the background; the result is 1 once it no longer answers within about 25 s,
 * otherwise -1.
 */
public class LinuxStopMySqlThread extends StartServiceThread {
	protected Logger logger = Logger.getLogger(LinuxStopMySqlThread.class);

	public void run() {
		setComplete(false);
		try {
			if (Cmd.linuxQueryMySqlStatus() == 4) {
				if (MyConstants.IS_OS_LINUX) {
					Cmd.linuxStopMysql();
				} else if (MyConstants.IS_OS_SOLARIS) {
					Cmd.solarisStopMysql();
				}
			}
			setResult(waitFor(() -> Cmd.linuxQueryMySqlStatus() != 4));
		} catch (Exception e) {
			logger.error("LinuxStopMySqlThread" + e);
		}
		setComplete(true);
	}
}
