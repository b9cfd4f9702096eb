package cn.com.selberel.console;

import java.util.function.BooleanSupplier;

/**
 * Starts or stops a service in the background; callers poll isComplete() and then read
 * getResult().
 */
public class StartServiceThread extends Thread {

	private volatile boolean complete = false;

	private volatile int result = 0;

	private volatile boolean updatePort = false;

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean isUpdatePort() {
		return updatePort;
	}

	public void setUpdatePort(boolean updatePort) {
		this.updatePort = updatePort;
	}

	/**
	 * Polls done at most 50 times, 500 ms apart (about 25 s): 1 once it holds, otherwise -1.
	 */
	protected int waitFor(BooleanSupplier done) throws InterruptedException {
		for (int times = 0; times < 50; times++) {
			if (done.getAsBoolean()) {
				return 1;
			}
			sleep(500);
		}
		return -1;
	}
}
