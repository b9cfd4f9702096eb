/*
 * Shows a draggable floating panel, kept above other windows when the alwaysOnTop setting is on,
 * whose buttons open the monitor web page, configuration, certificate and SNMP windows, run
 * upgrades and exit. refreshTrayImg compares the Cmd status with the inherited cached running flag
 * and updates buttons and the footer icon only when that state changes. While the monitor runs,
 * refreshTrayImg also sends getProcessorNumber over UDP, and refreshMonitorNumber picks the icon
 * from a count. startMonitor and stopMonitor block while polling helper threads once a second, so
 * the buttons call them on new threads.
 */
package cn.com.selberel.console.linux;

import cn.com.selberel.cer.CertLoad;
import cn.com.selberel.cer.CertificateJFrame;
import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.UpsTray;
import cn.com.selberel.console.UpsTrayThread;
import cn.com.selberel.console.mac.MacMonitorConsole;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.selberel.socket.SystemTrayUDPServer;
import cn.com.selberel.upgrade.StartUpgrade;
import cn.com.selberel.view.ConfigFrame16;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.configure.CustomerConfig;
import cn.com.voltronicpower.configure.SystemEnv;
import cn.com.voltronicpower.constants.MyConstants;
import cn.com.voltronicpower.main.SNMPMainJFrame;
import cn.com.voltronicpower.udp.UdpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.TrayIcon.MessageType;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Floating panel (on top of other windows while alwaysOnTop is set) that stands in for a tray icon on Linux (addToSystemTray is empty);
 * it can be dragged, and it is kept on screen while automaticLocate is true.
 */
public class LinuxMonitorTray extends UpsTray implements MouseMotionListener,MouseListener,ActionListener {
	
private static final long serialVersionUID = 970574584469690071L;
private JButton startMonitor_Bt;
private JButton stopMonitor_Bt;
private JButton genCer_Bt;
private JButton importCer_Bt;
private JButton jButton3;
private JButton online_Bt;
private JButton manually_Bt;
private JButton openMonitor_Bt;
private JButton snmpManager_Bt;
private JButton jButton7;
private JLabel jLabel1;
private JLabel jLabel2;
private JPanel jPanel1;
private JPanel jPanel2;
/**
 * Press point inside the window, kept as the anchor that mouseDragged measures pointer movement
 * from.
 */
private int x = 0;
private int y = 0;
/**
 * Screen size read once in the constructor; while it is still null, setLocation moves the window
 * without clamping.
 */
private java.awt.Dimension screenSize = null;
/**
 * True from a press, when dragging is allowed, until the next release; mouseDragged moves the
 * window only while it is set.
 */
private boolean drag = false;
private boolean isDrag = true;
private boolean automaticLocate = true;
private java.awt.Color bgColor = new java.awt.Color(18, 134, 255);
private java.awt.Color bgColor1 = java.awt.Color.white;
private java.awt.Font font12 = new java.awt.Font(null, java.awt.Font.PLAIN, 12);
/**
 * monitorDown is shown while stopped, appNone when the monitor starts or the count is zero, and
 * appMonitor when the count is positive.
 */
private ImageIcon monitorDown = null;
private ImageIcon appMonitor = null;
private ImageIcon appNone = null;
/**
 * Cleared by the first refreshTrayImg that finds the monitor running, so the Exit button is
 * enabled there once and not touched by it again.
 */
private boolean isFirst = true;

public LinuxMonitorTray(){
	super();
	screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
	monitorDown = new ImageIcon(MyConstants.getMonitorDown());
	appMonitor = new ImageIcon(MyConstants.getAppMonitor());
	appNone = new ImageIcon(MyConstants.getAppNone());
	initComponents();
	// Places the panel 250 px left of the right edge and 280 px above the bottom at 158 by 194,
	// replacing the size pack chose; on a 1920 by 1080 screen it lands at (1670, 800).
	setBounds(((int)screenSize.getWidth())-250,
			((int)screenSize.getHeight())-280,158,194);
			this.setAlwaysOnTop(Config.getBoolean("alwaysOnTop"));
			this.setBackground(bgColor);
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
	setVisible(true);
}

/**
 * Builds the buttons and the footer; the menu panel uses absolute positions, and each action
 * either opens a window or hands long work to a new thread.
 */
private void initComponents() {
	jPanel1 = new JPanel();
	startMonitor_Bt = new JButton();
	stopMonitor_Bt = new JButton();
	genCer_Bt = new JButton();
	importCer_Bt = new JButton();
	jButton3 = new JButton();
	online_Bt = new JButton();
	manually_Bt = new JButton();
	openMonitor_Bt = new JButton();
	snmpManager_Bt = new JButton();
	jButton7 = new JButton();
	
	jPanel2 = new JPanel();
	jLabel1 = new JLabel();
	jLabel2 = new JLabel();
	startMonitor_Bt.setText("Start Monitor");
	// Start and Stop begin disabled; refreshTrayImg enables one of them when it sees the running
	// state change.
	startMonitor_Bt.setEnabled(false);
	startMonitor_Bt.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			// off the event thread, so the panel repaints while the monitor starts
			new Thread(() -> startMonitor("")).start();
		}
	});
	stopMonitor_Bt.setText("Stop Monitor");
	stopMonitor_Bt.setEnabled(false);
    stopMonitor_Bt.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			// Runs off the event thread like Start, because stopMonitor waits for its helper
			// threads.
			new Thread(() -> stopMonitor("")).start();
        }
    });
    jButton3.setText("Configuration");
    jButton3.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			ConfigFrame16.getInstance();
		}
    });
    
    genCer_Bt.setText("Generate certificate");
    genCer_Bt.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			// The certificate windows are created on the event thread through invokeLater.
			EventQueue.invokeLater(new Runnable() {
                public void run() {
                	CertificateJFrame certificateJFrame = new CertificateJFrame();
					certificateJFrame.setVisible(true);
                }
            });
		}
	});
    
    importCer_Bt.setText("Import certificate");
    importCer_Bt.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			EventQueue.invokeLater(new Runnable() {
                public void run() {
                	CertLoad frame = new CertLoad();
					frame.setVisible(true);
                }
            });
		}
	});
    // The certificate buttons follow useHttps only here at build time; refreshCertItem changes
    // them later.
    if(Config.getBoolean("useHttps")){
		genCer_Bt.setEnabled(true);
		importCer_Bt.setEnabled(true);
	}else{
		genCer_Bt.setEnabled(false);
		importCer_Bt.setEnabled(false);
	}
    
    online_Bt.setText("Online Upgrade");	
    online_Bt.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){	
			// Upgrade actions run directly on the event thread, so the panel waits for
			// updateOnline or updateByUser to return.
			StartUpgrade start=new StartUpgrade();
			start.updateOnline();
		}
	});	
    
    manually_Bt.setText("Manually Upgrade");	
    manually_Bt.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){			
			StartUpgrade start=new StartUpgrade();
			start.updateByUser();
		}
	});	
    
    openMonitor_Bt.setText("Open Monitor");
    openMonitor_Bt.setEnabled(false);
    openMonitor_Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	String url = "";
			// With HTTPS the URL is port 18443 plus the RootContext path; otherwise SystemEnv
			// builds it from the webPort setting.
			if(Config.getBoolean("useHttps")){
            	url = "https://localhost:18443/"+CustomerConfig.getString("RootContext");
            }else{
            	url = SystemEnv.getLocalURL(Config.getString("webPort"));
            }
            LinuxMonitorConsole.openURL(url);
        }
    });
    
    String rootContext = CustomerConfig.getString("RootContext");
    // Only the caption depends on whether RootContext contains UPSMONPro; the action is the same
    // either way.
    if(rootContext.contains("UPSMONPro"))
    {
    	snmpManager_Bt.setText("LAC SNMP");
    }
    else
    {
    	snmpManager_Bt.setText("SNMP Manager");
    }
    snmpManager_Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	SNMPMainJFrame.getInstanse().runSNMPService();
        }
    });
   
    jButton7.setText("Exit");
    // Exit stays disabled until refreshTrayImg first sees the monitor running.
    jButton7.setEnabled(false);
    jButton7.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		// Disabled first so a second click cannot repeat the shutdown; stopMonitor blocks
    		// until the stop threads finish, so CONSOLE_EXIT goes out only after that. All of it
    		// runs off the event thread, so the panel repaints meanwhile.
    		jButton7.setEnabled(false);
    		new Thread(() -> {
			SystemEnv.stopping=true;
			stopMonitor("exit");			
			UpsTrayThread.stopping =true;	
			// The client is closed in finally, so a failed send still releases it; the exception
			// is only printed.
			SystemTrayUDPClient client =null;
			try {
				client = new SystemTrayUDPClient("localhost",SystemTrayUDPServer.PORT);
				client.send("CONSOLE_EXIT".getBytes());
			} catch (IOException e1) {
				e1.printStackTrace();
			}finally{
				if(client!=null){
					client.close();
					client =null;
				}
			}
    		}).start();
    	}
    });
    // Rows start every 20 px but are 23 px tall, so neighbouring buttons overlap by 3 px and the
    // eight rows end at 163.
    openMonitor_Bt.setBounds(0,0,158, 23);
    snmpManager_Bt.setBounds(0, 20, 158, 23);
    jButton3.setBounds(0,40,158, 23);
    genCer_Bt.setBounds(0,60,158,23);
    importCer_Bt.setBounds(0,80,158,23);
    online_Bt.setBounds(0,100,158,23);
    manually_Bt.setBounds(0,120,158, 23);
    jButton7.setBounds(0,140,158, 23);
    	
    startMonitor_Bt.setBackground(bgColor1);
    stopMonitor_Bt.setBackground(bgColor1);
    jButton3.setBackground(bgColor1);
    genCer_Bt.setBackground(bgColor1);
    importCer_Bt.setBackground(bgColor1);
    online_Bt.setBackground(bgColor1);
    manually_Bt.setBackground(bgColor1);
    openMonitor_Bt.setBackground(bgColor1);
    snmpManager_Bt.setBackground(bgColor1);
    jButton7.setBackground(bgColor1);   

    startMonitor_Bt.setFont(font12);
    stopMonitor_Bt.setFont(font12);
    jButton3.setFont(font12);
    genCer_Bt.setFont(font12);
    importCer_Bt.setFont(font12);
    online_Bt.setFont(font12);
    manually_Bt.setFont(font12);
    openMonitor_Bt.setFont(font12);
    jButton7.setFont(font12);
    snmpManager_Bt.setFont(font12);

    // With a null layout, the setBounds calls above alone place the buttons.
    jPanel1.setLayout(null);
    jPanel1.setBackground(bgColor);
    jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel2.setBackground(bgColor);
    jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel1.add(jButton3);
    jPanel1.add(genCer_Bt);
    jPanel1.add(importCer_Bt);
    jPanel1.add(online_Bt);
    jPanel1.add(manually_Bt);
    jPanel1.add(openMonitor_Bt);
    jPanel1.add(snmpManager_Bt);
    jPanel1.add(jButton7);
    
    add(jPanel1, BorderLayout.CENTER);
    
    jLabel1.setText(CustomerConfig.getString("RootContext"));
	jLabel1.setFont(font12);
	jLabel1.setForeground(Color.white);
	jLabel2.setIcon(monitorDown);
	jPanel2.add(jLabel1);
	jPanel2.add(jLabel2);
	add(jPanel2, BorderLayout.SOUTH);
	pack();
}


public boolean getDragable(){
	return isDrag;
}

/**
 * Turning dragging off makes mousePressed and mouseDragged ignore events, so a drag under way
 * stops at its next event.
 */
public void setDragable(boolean yesOrNo){
	this.isDrag = yesOrNo;
}

public boolean getAutoLocate(){
	return this.automaticLocate;
}

/**
 * With auto-locate off, setLocation passes coordinates through unclamped, so the panel can be
 * dragged off screen.
 */
public void setAutoLocate(boolean bLocate){
	this.automaticLocate = bLocate;
}

public void mouseReleased(java.awt.event.MouseEvent e) {
	this.drag = false;
}

public void mousePressed(java.awt.event.MouseEvent e) {
	if(!this.isDrag){
		return;
	}
	this.drag = true;
	this.x = e.getX();
	this.y = e.getY();
}

/**
 * Event coordinates are relative to the window, which moves on each step, so the new location is
 * the old one plus the pointer's offset from the anchor. Example: anchor (10,10), window at
 * (100,200), pointer at (15,12) gives (105,202), after which the pointer sits at the anchor again.
 */
public void mouseDragged(java.awt.event.MouseEvent e) {
	if(!this.isDrag){
		return;
	}
	if(drag){
		int w_x = getLocation().x;
		int w_y = getLocation().y;
		int m_x = e.getX();
		int m_y = e.getY();
		if((m_x != this.x) || (m_y != this.y)){
			setLocation(w_x + m_x - this.x, w_y + m_y - this.y);
		}
	}
}

public void setLocation(int x,int y) {
	// keep the window inside the screen when auto-locating
	if((screenSize != null) && this.automaticLocate){
		int w = this.getWidth();
		int h = this.getHeight();
		// Left and top are clamped first, then right and bottom; with a 1920 px screen and 158 px
		// width, x = 1800 becomes 1762, and a window wider than the screen ends with a negative x
		// because the later check wins.
		if(x < 0){
			x = 0;
		}
		if(y < 0){
			y = 0;
		}
		if((x + w) > screenSize.width){
			x = screenSize.width - w;
		}
		if((y + h) > screenSize.height){
			y = screenSize.height - h;
		}
	}
	super.setLocation(x, y);
}

public void update(java.awt.Graphics g) {
	paint(g);
}

public void mouseMoved(java.awt.event.MouseEvent e) {
}

public void mouseEntered(java.awt.event.MouseEvent e) {
}

public void mouseExited(java.awt.event.MouseEvent e) {
}

public void mouseClicked(java.awt.event.MouseEvent e) {
}


@Override
public void actionPerformed(ActionEvent e) {
}


public void refreshMonitorNumber(int number) {
	// Only the sign of the count matters: 3 then 5 changes nothing, while 5 then 0 switches to
	// appNone; the cached flag comes from the inherited isOldNumber and setOldNumber.
	if(isOldNumber()!=(number>0)){
		if(number>0){
			jLabel2.setIcon(appMonitor);
		}else{
			jLabel2.setIcon(appNone);
		}
		setOldNumber((number>0));
	}
}

@Override
public void refreshUpgrade(boolean online, boolean manually) {
	this.online_Bt.setEnabled(online);
	this.manually_Bt.setEnabled(manually);
}

@Override
public void addToSystemTray() {

	
}

@Override
public void displayMessage(String msg) {

	
}

@Override
public void displayMessage(String caption, String text,
		MessageType messageType) {
	// Caption and text go to the MacMonitorConsole message window; the message type is not passed
	// on.
	MacMonitorConsole.getMessageTray().displayMessage(caption, text);
}

@Override
public void refreshTrayImg() {
	
	// UI updates happen only when the running state differs from the cached one, so repeated calls
	// with the same state do no button or icon work.
	boolean isRun = statusisruning();
	if(isOldRunning()!=isRun){
		startMonitor_Bt.setEnabled(!isRun);
		stopMonitor_Bt.setEnabled(isRun);
		if(isRun){
			jLabel2.setIcon(appNone);
		}else{
			jLabel2.setIcon(monitorDown);
		}
		setOldRunning(isRun);
		openMonitor_Bt.setEnabled(isRun);
	}
	
	if(isRun){
		if(isFirst){
			jButton7.setEnabled(true);
			isFirst=false;
		}	
		
		// ask the monitor service for the current processor number
		SystemTrayUDPClient client =null;
		// Each call while running sends a request to port 41222 and returns without waiting for an
		// answer; errors are printed and the client is closed in finally.
		try {
			client = new SystemTrayUDPClient("localhost",41222);
			client.send("getProcessorNumber".getBytes("UTF-8"));	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(client!=null){
				client.close();
				client=null;
			}
		}
	}
}

@Override
public boolean statusisruning() {
	// Running means both Cmd status checks return 4; any other code from either counts as stopped.
	if(Cmd.rmiportstatus()==4 && Cmd.serverstatusinapprun()==4){
		return true;
	}else{
		return false;
	}
}

public void setStartStop(boolean start, boolean stop) {
}

public void sendUdpForProperties(String cmd) {
	// Any exception is swallowed, so callers get no sign of a failed send; disconnect runs in
	// finally whenever the client was built.
	UdpClient udp =null;
	try {
		udp = new UdpClient("127.0.0.1",2000);
		udp.setPort("41222");
		udp.send(cmd);
	} catch (Exception e) {
	}finally{
		if(udp!=null){
			udp.disconnect();
		}
	}
}

@Override
public void refreshCertItem(boolean enable) {
	this.genCer_Bt.setEnabled(enable);
	this.importCer_Bt.setEnabled(enable);
	
}

@Override
public void startMonitor(String mark) {	
	// Blocks the caller: waits for the MySQL thread, and starts the monitor thread only if MySQL
	// reported 1; a mark of updatePort, in any letter case, sets that thread's flag, and any other
	// mark clears it.
	this.displayMessage("Monitor is starting...", "please wait for a moment", MessageType.INFO);
	LinuxStartMySqlThread mysql=new LinuxStartMySqlThread();		
	mysql.start();
	while(!mysql.isComplete()){
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	if(mysql.getResult()==1){
		LinuxStartMonitorThread start=new LinuxStartMonitorThread();
		if(mark.equalsIgnoreCase("updatePort")){
			start.setUpdatePort(true);
		}else{
			start.setUpdatePort(false);
		}				
		start.start();
		while (!start.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		// These buttons are enabled once the monitor thread completes, whatever its result; Start,
		// Stop and the icon are left to refreshTrayImg.
		this.snmpManager_Bt.setEnabled(true);
		this.jButton3.setEnabled(true);
		this.openMonitor_Bt.setEnabled(true);
		this.online_Bt.setEnabled(true);
		this.manually_Bt.setEnabled(true);
	}else{
		// When MySQL does not start, no monitor thread runs and the buttons stay as they were.
		this.displayMessage("Monitor is stopped...", "Data service start fail", MessageType.INFO);
	}
	
}

@Override
public void stopMonitor(String mark) {
	// Blocks like startMonitor: stops the monitor thread first, and stops MySQL and disables
	// buttons only when its result is 1, which LinuxStopMonitorThread as shown always yields.
	if(mark.equalsIgnoreCase("exit")){
		this.displayMessage("Monitor is exiting...", "please wait for a moment", MessageType.INFO);
	}else{
		this.displayMessage("Monitor is stopping...", "please wait for a moment", MessageType.INFO);

	}
	LinuxStopMonitorThread thread=new LinuxStopMonitorThread();
	thread.start();	
	while(!thread.isComplete()){	
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}
	if(thread.getResult()==1){
		LinuxStopMySqlThread mysql=new LinuxStopMySqlThread();	
		mysql.start();
		while(!mysql.isComplete()){	
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}		
		
		this.snmpManager_Bt.setEnabled(false);
		this.jButton3.setEnabled(false);
		this.openMonitor_Bt.setEnabled(false);
		this.online_Bt.setEnabled(false);
		this.manually_Bt.setEnabled(false);
		jLabel2.setIcon(monitorDown);
	}
	
	
	// Clearing both cached flags makes the next refreshTrayImg that sees the monitor running treat
	// it as a change and re-enable Stop, Open Monitor and the icon.
	this.setOldNumber(false);
	this.setOldRunning(false);
}


}
