/*
 * Starts MySQL on its own thread: run stores startMysql's result, 1 once the status reads 4 and -1
 * after the wait runs out, then sets the complete flag callers poll.
 */
package cn.com.selberel.console.linux;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;
import cn.com.voltronicpower.constants.MyConstants;

import org.apache.log4j.Logger;

public class LinuxStartMySqlThread extends StartServiceThread  {
	protected Logger logger=Logger.getLogger(LinuxStartMySqlThread.class);
	
	public void run() {
		setComplete(false);
		try {
			logger.info("----------2---------");
			
			setResult(this.startMysql());
		} catch (Exception e) {
			logger.error("LinuxStartMySqlThread"+e);
			e.printStackTrace();
		}
		// Complete is set even after an exception, in which case no result is stored.
		setComplete(true);
	}


	public int startMysql() throws InterruptedException{
		// Issues the Linux or Solaris start command only when the status is not already 4, then
		// waits about 25 s.
		int times=0;
		if(Cmd.linuxQueryMySqlStatus()!=4){
			if(MyConstants.IS_OS_LINUX){
				Cmd.linuxStartMysql();
			}else if(MyConstants.IS_OS_SOLARIS){
				Cmd.solarisStartMysql();
			}		
		}
		
		// poll until MySQL reports running, at most 50 times
		while((times <50) &&(Cmd.linuxQueryMySqlStatus()!=4)) {		
			logger.info("----------3---------times:"+times);
			sleep(500);
			times++;
		}
		if(times<50){
			System.out.println("start mysql success!");
		}		
		return times<50?1:-1;
	}
	
	
	
	
}
