/*
 * Stops the monitor's server on its own thread, then, unless updatePort is set, sends stopmonitor
 * over UDP to port 41222 and marks completion for callers that poll.
 */
package cn.com.selberel.console.linux;

import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.StartServiceThread;
import cn.com.selberel.socket.SystemTrayUDPClient;

import java.io.IOException;

public class LinuxStopMonitorThread extends StartServiceThread {

	public void run() {
		setComplete(false);	
		setResult(this.stopTomcat());
		SystemTrayUDPClient client =null;
		if(!isUpdatePort()){
		client = new SystemTrayUDPClient("localhost",41222);
			try {
			
				client.send("stopmonitor".getBytes());
				
			} catch (IOException e) {
			
				e.printStackTrace();
			}finally{
				if(client!=null){
					client.close();
					client =null;
				}
			}		
		}	
		setComplete(true);
	}


	
	private int stopTomcat(){
		// Sends the stop command only if the status is not already 1, then checks every 600 ms,
		// without limit, until it is; both paths return 1.
		if(Cmd.serverstatusinappstop()!=1){
		    Cmd.stopTomcatServerLinux();
		    // wait until the server reports it has stopped
		    int flag = Cmd.serverstatusinappstop();
		    while(flag != 1){
		    	try {
		    		Thread.sleep(600);
			    } catch (InterruptedException e) {
			    	e.printStackTrace();
			    }
			    flag = Cmd.serverstatusinappstop();
		    }
		    return 1;
		}
		return 1;
	}
}
