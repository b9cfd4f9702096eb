package cn.com.selberel.console.mac;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;

/**
 * Stops MySQL in the background; the result is 1 once it no longer answers within about 25 s,
 * otherwise -1.
 */
public class MacStopMySqlThread extends StartServiceThread {

	public void run() {
		setComplete(false);
		try {
			if (Cmd.macQueryMySqlStatus() == 4) {
				Cmd.macStopMySql();
			}
			setResult(waitFor(() -> Cmd.macQueryMySqlStatus() != 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setComplete(true);
	}
}
