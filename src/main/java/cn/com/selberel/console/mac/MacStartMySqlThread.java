/*
 * Starts MySQL through Cmd unless its status is already 4, then polls every 500 ms up to 50 times
 * (about 25 s). The result is 1 on success and -1 on timeout; complete is set even if startMysql
 * throws, without setting a result.
 */
package cn.com.selberel.console.mac;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;

public class MacStartMySqlThread extends StartServiceThread {

	public void run() {
		setComplete(false);
		int result = -1;
		try {
			result = startMysql();
			setResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setComplete(true);
	}

	public int startMysql() throws InterruptedException {
		int times = 0;

		if (Cmd.macQueryMySqlStatus() != 4) {
			Cmd.macStartMySql();
		}

		while (times < 50 && Cmd.macQueryMySqlStatus() != 4) {
			sleep(500);
			times++;
		}

		if (times < 50) {
			System.out.println("start mysql success!");
		}

		return times < 50 ? 1 : -1;
	}
}
