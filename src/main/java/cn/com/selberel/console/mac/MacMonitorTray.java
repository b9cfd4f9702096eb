/*
 * Builds a small window of buttons that hand work to a MacTrayModel, with a bottom strip showing
 * the RootContext text and a status icon. The constructor creates the model, shows the window,
 * then starts the monitor on the calling thread. refreshTrayImg and refreshMonitorNumber compare
 * the current state with values remembered through the inherited isOldRunning/isOldNumber pair,
 * and change icons and buttons only when that state flips; stopMonitor clears both values. Exit
 * runs on a worker thread: it stops the monitor, then sends two UDP datagrams to local listeners.
 * Mouse press and drag handlers move the window, and setLocation keeps it inside the screen.
 */
package cn.com.selberel.console.mac;

import cn.com.selberel.cer.CertLoad;
import cn.com.selberel.cer.CertificateJFrame;
import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.UpsTray;
import cn.com.selberel.console.UpsTrayThread;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.selberel.socket.SystemTrayUDPServer;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.configure.CustomerConfig;
import cn.com.voltronicpower.configure.SystemEnv;
import cn.com.voltronicpower.constants.MyConstants;
import cn.com.voltronicpower.main.SNMPMainJFrame;
import cn.com.voltronicpower.udp.UdpClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small control window (on top while alwaysOnTop is set) with the monitor's menu buttons and a status icon, which can
 * be dragged with the mouse.
 */
public class MacMonitorTray extends UpsTray implements java.awt.event.MouseMotionListener,
    java.awt.event.MouseListener,
    java.awt.event.ActionListener {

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
	 * Mouse position inside the window at the last press; mouseDragged moves the window by how far
	 * the pointer has moved from this point.
	 */
	private int x = 0, y = 0;

	/**
	 * Read once when the object is built; used for the first placement and for clamping in
	 * setLocation.
	 */
	private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * True from a press, made while dragging is allowed, until the next release.
	 */
	private boolean drag = false;

	/**
	 * When false, presses and drags are ignored, so the window cannot be moved with the mouse.
	 */
	private boolean isDrag = true;

	/**
	 * When false, setLocation places the window exactly as asked, even partly off screen.
	 */
	private boolean automaticLocate = true;

	private Color bgColor = new Color(18, 134, 255);

	private Color bgColor1 = Color.white;

	private Font font12 = new Font(null, Font.PLAIN, 12);

	private ImageIcon monitorDown = new ImageIcon(MyConstants.getMonitorDown());

	private ImageIcon appMonitor = new ImageIcon(MyConstants.getAppMonitor());

	private ImageIcon appNone = new ImageIcon(MyConstants.getAppNone());

	private MacTrayModel trayModel = null;

	/**
	 * Lets refreshTrayImg enable Exit just once, on the first refresh that finds the monitor
	 * running.
	 */
	private boolean isFirst = true;

	/**
	 * Blocks until startup finishes, because MacTrayModel's startMonitor waits for its threads.
	 */
	public MacMonitorTray() {
		initComponents();
		// Places the top-left corner 250 px from the right edge and 280 px from the bottom, with a
		// size of 158x194; on a 1440x900 screen that is (1190, 620). This replaces the size pack()
		// chose in initComponents.
		this.setBounds((int) screenSize.getWidth() - 250, (int) screenSize
		    .getHeight() - 280, 158, 194);
		this.setAlwaysOnTop(Config.getBoolean("alwaysOnTop"));
		this.setBackground(bgColor);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		// The model is there before the window shows, so every button can use it at once.
		trayModel = new MacTrayModel();
		this.setVisible(true);
		trayModel.startMonitor("");
	}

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
		// Start and Stop begin disabled; refreshTrayImg enables one of them once it sees the
		// running state change.
		startMonitor_Bt.setEnabled(false);
		startMonitor_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// off the event thread, so the panel repaints while the monitor starts
				new Thread(() -> trayModel.startMonitor("")).start();
			}
		});

		stopMonitor_Bt.setText("Stop Monitor");
		stopMonitor_Bt.setEnabled(false);
		stopMonitor_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Calls the model directly, so unlike this class's stopMonitor it shows no message
				// and resets no icon or remembered state; refreshTrayImg picks up the change.
				new Thread(() -> trayModel.stopMonitor("")).start();
			}
		});

		jButton3.setText("Configuration");
		jButton3.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Runs on the event thread.
				trayModel.configuration();
			}
		});

		genCer_Bt.setText("Generate certificate");
		genCer_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Builds the frame later on the event thread, after this listener has returned.
				EventQueue.invokeLater(new Runnable() {

					public void run() {
						new CertificateJFrame().setVisible(true);
					}
				});
			}
		});

		importCer_Bt.setText("Import certificate");
		importCer_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				EventQueue.invokeLater(new Runnable() {

					public void run() {
						new CertLoad().setVisible(true);
					}
				});
			}
		});

		// Certificate buttons follow useHttps when the window is built; refreshCertItem can change
		// them later.
		if (Config.getBoolean("useHttps")) {
			genCer_Bt.setEnabled(true);
			importCer_Bt.setEnabled(true);
		} else {
			genCer_Bt.setEnabled(false);
			importCer_Bt.setEnabled(false);
		}

		online_Bt.setText("Online Upgrade");
		online_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				trayModel.onlineUpgrade();
			}
		});

		manually_Bt.setText("Manually Upgrade");
		manually_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				trayModel.manuallyUpgrade();
			}
		});

		openMonitor_Bt.setText("Open Monitor");
		// Stays disabled until refreshTrayImg sees the monitor running.
		openMonitor_Bt.setEnabled(false);
		openMonitor_Bt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				trayModel.openUrl();
			}
		});
		
		String rootContext = CustomerConfig.getString("RootContext");
		// A RootContext containing "UPSMONPro" gets the label "LAC SNMP"; any other value gets
		// "SNMP Manager".
		if (rootContext.contains("UPSMONPro")) {
			snmpManager_Bt.setText("LAC SNMP");
		} else {
			snmpManager_Bt.setText("SNMP Manager");
		}
		snmpManager_Bt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				SNMPMainJFrame.getInstanse().runSNMPService();
			}
		});

		jButton7.setText("Exit");
		// Enabled by the first refreshTrayImg call that finds the monitor running.
		jButton7.setEnabled(false);
		jButton7.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Disabled first so a second click cannot start another exit; the exit runs off
				// the event thread, so the panel repaints meanwhile.
				jButton7.setEnabled(false);
				new Thread(() -> {

				// Exit order: set the flag, stop the monitor (this shows the exiting message),
				// notify the listener on port 43656, then set UpsTrayThread.stopping and notify
				// the tray UDP server.
				SystemEnv.stopping = true;
				stopMonitor("exit");

				SystemTrayUDPClient client = null;
				// Each send has its own try, so a failed first send still lets the CONSOLE_EXIT
				// send happen.
				try {
					client = new SystemTrayUDPClient("localhost", 43656);
					client.send("EXIT".getBytes("UTF-8"));
				} catch (Exception e2) {
					e2.printStackTrace();
				} finally {
					if (client != null) {
						client.close();
					}
				}

				UpsTrayThread.stopping = true;
				SystemTrayUDPClient client2 = null;
				try {
					client2 = new SystemTrayUDPClient("localhost", SystemTrayUDPServer.PORT);
					client2.send("CONSOLE_EXIT".getBytes());
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (client2 != null) {
						client2.close();
					}
				}
				}).start();
			}
		});

		// jPanel1 has a null layout, so these absolute bounds place the rows: one 158 px wide row
		// every 20 px, from Open Monitor at y=0 to Exit at y=140.
		openMonitor_Bt.setBounds(0, 0, 158, 23);
		snmpManager_Bt.setBounds(0, 20, 158, 23);
		jButton3.setBounds(0, 40, 158, 23);
		genCer_Bt.setBounds(0, 60, 158, 23);
		importCer_Bt.setBounds(0, 80, 158, 23);
		online_Bt.setBounds(0, 100, 158, 23);
		manually_Bt.setBounds(0, 120, 158, 23);
		jButton7.setBounds(0, 140, 158, 23);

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

		jPanel1.setLayout(null);
		jPanel1.setBackground(bgColor);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());

		jPanel2.setBackground(bgColor);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());

		jPanel1.add(jButton3);
		jPanel1.add(genCer_Bt);
		jPanel1.add(importCer_Bt);
		jPanel1.add(online_Bt);
		jPanel1.add(manually_Bt);
		jPanel1.add(openMonitor_Bt);
		jPanel1.add(snmpManager_Bt);
		jPanel1.add(jButton7);

		add(jPanel1, java.awt.BorderLayout.CENTER);

		jLabel1.setText(CustomerConfig.getString("RootContext"));
		jLabel1.setFont(font12);
		jLabel1.setForeground(Color.white);
		jLabel2.setIcon(monitorDown);

		jPanel2.add(jLabel1);
		jPanel2.add(jLabel2);
		
		add(jPanel2, java.awt.BorderLayout.SOUTH);
		// The constructor's setBounds then overrides the size chosen here.
		pack();
	}

	public boolean getDragable() {
		return isDrag;
	}

	public void setDragable(boolean yesOrNo) {
		isDrag = yesOrNo;
	}

	public boolean getAutoLocate() {
		return automaticLocate;
	}

	public void setAutoLocate(boolean bLocate) {
		automaticLocate = bLocate;
	}

	public void mouseReleased(MouseEvent e) {
		// Cleared on every release, even when dragging is off.
		drag = false;
	}

	public void mousePressed(MouseEvent e) {
		if (!isDrag) {
			return;
		}
		drag = true;

		// Coordinates are relative to the window, not the screen.
		x = e.getX();
		y = e.getY();
	}

	public void mouseDragged(MouseEvent e) {
		if (!isDrag) {
			return;
		}
		if (drag) {
			// The event point is measured against the window's current position, so adding its
			// offset from the press point keeps the pressed spot under the pointer. Example:
			// pressed at (10,5) with the window at (100,100); an event at (14,5) moves the window
			// to (104,100), and the pointer is again at (10,5) relative to it.
			int w_x = getLocation().x;
			int w_y = getLocation().y;
			int m_x = e.getX();
			int m_y = e.getY();

			// No move when the pointer has not moved relative to the window.
			if (m_x != x || m_y != y) {
				setLocation(w_x + m_x - x, w_y + m_y - y);
			}
		}
	}

	/**
	 * Applies to every move, including the initial placement and drags.
	 */
	public void setLocation(int x, int y) {
		// keep the window fully on screen
		if (screenSize != null && automaticLocate) {
			int w = getWidth(), h = getHeight();
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			// Example: screen width 1440 and window width 158; a requested x of 1300 becomes 1440
			// - 158 = 1282.
			if (x + w > screenSize.width) {
				x = screenSize.width - w;
			}
			if (y + h > screenSize.height) {
				y = screenSize.height - h;
			}
		}

		super.setLocation(x, y);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void mouseMoved(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseClicked(MouseEvent e) {

	}

	public void actionPerformed(ActionEvent e) {

	}

	public void refreshMonitorNumber(int number) {

		// Only whether number is above zero matters: going from 3 to 5 changes nothing, while
		// going from 3 to 0 switches to appNone.
		if (isOldNumber() != (number > 0)) {
			if (number > 0) {
				jLabel2.setIcon(appMonitor);
			} else {
				jLabel2.setIcon(appNone);
			}
			setOldNumber(number > 0);
		}
	}

	public void refreshUpgrade(boolean online, boolean manually) {
		online_Bt.setEnabled(online);
		manually_Bt.setEnabled(manually);
	}

	public void addToSystemTray() {
	}

	public void displayMessage(String message) {

	}

	/**
	 * messageType is ignored; only the caption and text go to the console's message tray.
	 */
	public void displayMessage(String caption, String text, TrayIcon.MessageType messageType) {
		MacMonitorConsole.getMessageTray().displayMessage(caption, text);
	}

	public void refreshTrayImg() {
		// On a change in running state, the Start and Stop buttons swap, the icon becomes appNone
		// (running) or monitorDown (stopped), and Open Monitor follows.
		boolean isRun = statusisruning();
		if (isOldRunning() != isRun) {
			startMonitor_Bt.setEnabled(!isRun);
			stopMonitor_Bt.setEnabled(isRun);
			if (isRun) {
				jLabel2.setIcon(appNone);
			} else {
				jLabel2.setIcon(monitorDown);
			}
			setOldRunning(isRun);
			openMonitor_Bt.setEnabled(isRun);
		}

		// While the monitor runs, each call also sends getProcessorNumber to local port 41222; a
		// send error is printed and the method returns.
		if (isRun) {
			if (isFirst) {
				jButton7.setEnabled(true);
				isFirst = false;
			}
			SystemTrayUDPClient client = null;
			try {
				client = new SystemTrayUDPClient("localhost", 41222);
				client.send("getProcessorNumber".getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}

	public void startMonitor(String mark) {
		trayModel.startMonitor(mark);
	}

	public boolean statusisruning() {
		// Running means both Cmd status checks return 4; any other value from either counts as
		// stopped.
		if (Cmd.rmiportstatus() == 4
		    && Cmd.serverstatusinapprun() == 4) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * mark must be non-null because equalsIgnoreCase is called on it; "exit" in any case selects
	 * the exiting message. Blocks until the model's stop threads finish.
	 */
	public void stopMonitor(String mark) {
		if (mark.equalsIgnoreCase("exit")) {
			displayMessage("Monitor is exiting...", "please wait for a moment",
			    null);
		} else {
			displayMessage("Monitor is stopping...", "please wait for a moment",
			    null);
		}
		trayModel.stopMonitor(mark);
		jLabel2.setIcon(monitorDown);
		openMonitor_Bt.setEnabled(false);
		// The remembered states are cleared, so if the monitor still runs, the next refresh sees a
		// change and sets the icon and buttons again.
		setOldNumber(false);
		setOldRunning(false);
	}

	public void setStartStop(boolean start, boolean stop) {

	}

	/**
	 * Sends cmd to local port 41222; any exception is dropped, and the client is disconnected if
	 * it was created.
	 */
	public void sendUdpForProperties(String cmd) {
		UdpClient udp = null;
		try {
			udp = new UdpClient("127.0.0.1", 2000);
			udp.setPort("41222");
			udp.send(cmd);
		} catch (Exception e) {
		} finally {
			if (udp != null) {
				udp.disconnect();
			}
		}
	}

	@Override
	public void refreshCertItem(boolean enable) {
		genCer_Bt.setEnabled(enable);
		importCer_Bt.setEnabled(enable);
	}
}
