/*
 * Provides the settings window for the monitor's web ports, HTTPS switch, startup behaviour,
 * download and save folders, and an HTTP proxy. Subclasses build the widgets, and setInitValue
 * copies stored Config values into them. applyButActionPerformed validates the form, then writes
 * it back to Config, rewriting the Tomcat XML and restarting the platform's tray monitor when
 * ports or the HTTPS mode change. testConnection uses the same proxy fields to try the download
 * URL without saving anything. The OK button is apply followed by closing the frame.
 */
package cn.com.selberel.view;

import cn.com.selberel.awtcom.AAButton;
import cn.com.selberel.awtcom.AACheckbox;
import cn.com.selberel.awtcom.AALabel;
import cn.com.selberel.awtcom.AARadioButton;
import cn.com.selberel.awtcom.AATextField;
import cn.com.selberel.cmd.Cmd;
import cn.com.selberel.console.linux.LinuxMonitorConsole;
import cn.com.selberel.console.mac.MacMonitorConsole;
import cn.com.selberel.console.windows.MonitorConsole;
import cn.com.selberel.consoleutil.MD5Util;
import cn.com.selberel.consoleutil.ModifyTomcatXML;
import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.selberel.socket.SystemTrayUDPServer;
import cn.com.selberel.util.VolStr;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.constants.MyConstants;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Subclasses implement initComponents to create and lay out every protected widget below. It must
 * run before setInitValue or either action handler, since those dereference the fields without
 * null checks.
 */
public abstract class ConfigFrame extends JFrame {

	private static final long serialVersionUID = 6545582027095040441L;

	protected AAButton okBut, applyBut, cancelBut, browserButton2, jButton1;

	protected AALabel webPortLabel, hostIPLabel, portLabel, inputError3,
			inputError4, inputError5, inputError8, downloadLabel,
			savepathLabel, shutdownportLabel, inputError6, ajpportLabel,
			inputError7, jLabel5, jLabel6, jLabel7;

	protected AATextField webPortTextField, hostIPTextField, portTextField,
			downloadTextField, saveTextField, shutdownportTextField,
			ajpportTextField, jTextField3;

	protected JPasswordField jPasswordField1;

	/**
	 * jCheckBox4 has two meanings: on Windows it is the exitMonitor setting, and on other systems
	 * it is alwaysOnTop. jCheckBox1 enables the proxy, jCheckBox2 is auto-detect, and jCheckBox3
	 * is proxy authentication.
	 */
	protected AACheckbox jCheckBox1, jCheckBox2, jCheckBox3, jCheckBox4;

	protected AARadioButton autoRadio, manuallyRadio;

	protected AALabel useHttpsLabel;

	protected JRadioButton useHttpRadio, useHttpsRadio;

	protected JPanel jPanel1, jPanel2, jPanel3;

	protected JSeparator jSeparator1, jSeparator2;

	protected JFileChooser fDialog;

	protected static Color color = Color.RED;

	public abstract void initComponents();

	/**
	 * set initial value
	 */
	protected void setInitValue() {
		// These defaults show whenever the Config reads below throw. Reads that come after the
		// failing one keep their default, so autoDetect, for example, then stays true.
		String webPort = "", shutdownPort = "", ajpPort = "", downloadDir = "", saveDir = "";
		boolean useProxy = false, autoDetect = true, useAuth = false;
		String username = "", password = "", proxy = "", port = "";
		String autoStart = "", exitMonitor = "";
		boolean usehttps = false;
		String alwaysOnTop = "";
		try {
			webPort = Config.getString("webPort");
			shutdownPort = Config.getString("webShutdownPort");
			ajpPort = Config.getString("ajpPort");
			downloadDir = Config.getString("downloadDir");

			autoStart = Config.getString("autoStart");
			exitMonitor = Config.getString("exitMonitor");

			saveDir = Config.getString("saveDir");

			useProxy = Config.getBoolean("useProxy");
			autoDetect = Config.getBoolean("autoDetect");
			proxy = Config.getString("proxyIP");
			port = Config.getString("proxyPort");
			useAuth = Config.getBoolean("useAuth");
			username = Config.getString("proxyUser");
			password = Config.getString("proxyPassword");

			usehttps = Config.getBoolean("useHttps");

			alwaysOnTop = Config.getString("alwaysOnTop").trim();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Boolean.parseBoolean is true only for "true" in any letter case, so an empty or missing
		// value means false.
		boolean isAutoStart = Boolean.parseBoolean(autoStart);
		boolean isExitMonitor = Boolean.parseBoolean(exitMonitor);
		boolean isAlwaysOnTop = Boolean.parseBoolean(alwaysOnTop);

		webPortTextField.setText(webPort);
		shutdownportTextField.setText(shutdownPort);
		ajpportTextField.setText(ajpPort);
		downloadTextField.setText(downloadDir);
		hostIPTextField.setText(proxy);
		portTextField.setText(port);
		jTextField3.setText(username);
		// The stored proxy password passes through MD5Util.restore before display.
		// applyButActionPerformed stores it through MD5Util.transform, so the two calls must stay
		// paired.
		jPasswordField1.setText(MD5Util.restore(password));

		useHttpRadio.setSelected(!usehttps);
		useHttpsRadio.setSelected(usehttps);

		if (isAutoStart) {// 如果是自启动，autoRadio 选项设置为选中
			autoRadio.setSelected(true);
			manuallyRadio.setSelected(false);
		} else {
			autoRadio.setSelected(false);
			manuallyRadio.setSelected(true);
		}

		// The same checkbox is filled from exitMonitor on Windows and from alwaysOnTop elsewhere,
		// matching the split in applyButActionPerformed.
		if (MyConstants.IS_OS_WINDOWS) {
			if (isAutoStart) {// 如果是自启动，autoRadio 选项设置为选中
				autoRadio.setSelected(true);
				manuallyRadio.setSelected(false);
			} else {
				autoRadio.setSelected(false);
				manuallyRadio.setSelected(true);
			}

			if (isExitMonitor) {
				jCheckBox4.setSelected(true);
			} else {
				jCheckBox4.setSelected(false);
			}

		} else { // mac&linux
			if (isAlwaysOnTop) {
				jCheckBox4.setSelected(true);
			} else {
				jCheckBox4.setSelected(false);
			}
		}

		// An empty saveDir becomes the working directory plus UpgradeFiles, for example
		// /opt/app/UpgradeFiles, and is written back at once. If that write fails, the field still
		// shows the path, and it is saved on the next apply.
		if ("".equalsIgnoreCase(saveDir)) {
			saveDir = System.getProperty("user.dir") + File.separator
					+ "UpgradeFiles";
			try {
				Config.setString("saveDir", saveDir);
			} catch (Exception ex) {

			}
		}
		saveTextField.setText(saveDir);

		// The three port fields are locked while HTTPS is on, because apply neither validates nor
		// saves them in that mode.
		if (usehttps) {
			webPortTextField.setEnabled(false);
			shutdownportTextField.setEnabled(false);
			ajpportTextField.setEnabled(false);
		} else {
			webPortTextField.setEnabled(true);
			shutdownportTextField.setEnabled(true);
			ajpportTextField.setEnabled(true);
		}

		if (autoDetect) {
			jCheckBox2.setSelected(true);// 自动探测
		} else {
			jCheckBox2.setSelected(false);
		}

		// Authentication controls are enabled only when both the proxy and authentication are on.
		// With no proxy, the authentication checkbox itself is also disabled. With a proxy, its
		// enabled state is left as the builder set it.
		if (useProxy) {

			jCheckBox1.setSelected(true);// 使用代理
			hostIPLabel.setEnabled(true);
			portLabel.setEnabled(true);
			hostIPTextField.setEnabled(true);
			portTextField.setEnabled(true);

			if (useAuth) {// 认证
				jCheckBox3.setSelected(true);
				jLabel5.setEnabled(true);
				jLabel6.setEnabled(true);
				jTextField3.setEnabled(true);
				jPasswordField1.setEnabled(true);
			} else {
				jCheckBox3.setSelected(false);
				jLabel5.setEnabled(false);
				jLabel6.setEnabled(false);
				jTextField3.setEnabled(false);
				jPasswordField1.setEnabled(false);
			}

		} else {
			jCheckBox1.setSelected(false);
			hostIPLabel.setEnabled(false);
			portLabel.setEnabled(false);
			hostIPTextField.setEnabled(false);
			portTextField.setEnabled(false);

			jCheckBox3.setEnabled(false);
			jLabel5.setEnabled(false);
			jLabel6.setEnabled(false);
			jTextField3.setEnabled(false);
			jPasswordField1.setEnabled(false);
		}

	}

	/**
	 * Each call makes a new directory-only chooser and keeps it in fDialog, so the caller reads
	 * the chosen folder from fDialog after a JFileChooser.APPROVE_OPTION result.
	 */
	protected int getOpenDialog() {
		fDialog = new JFileChooser();
		fDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fDialog.showOpenDialog(this);
	}

	protected int getSaveDialog() {
		fDialog = new JFileChooser();
		fDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fDialog.showSaveDialog(this);
	}

	/**
	 * The frame closes even when apply stopped on a validation error, because apply reports
	 * problems only through dialogs and returns nothing.
	 */
	protected void okButActionPerformed(ActionEvent evt) {
		applyButActionPerformed(evt);// 调用配置应用方法
		this.dispose();
	}

	/**
	 * Steps run in a fixed order, and each early return leaves earlier writes in place. Startup
	 * options are saved first, then the form is checked, ports are saved and applied, the HTTPS
	 * switch runs, and the folders and proxy come last. A port error therefore still keeps a
	 * startup change already made. Any exception, including one raised by Config or the XML
	 * update, ends in the operation-failure dialog.
	 */
	protected void applyButActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			// 端口
			String oldWebPort = Config.getString("webPort");
			String oldshutdownPort = Config.getString("webShutdownPort");
			String oldajpPort = Config.getString("ajpPort");
			boolean oldUsehttps = Config.getBoolean("useHttps");

			// On Windows, a change of the startup choice must first succeed through Cmd before
			// autoStart is stored. A failed Cmd call stops the whole apply before any other
			// setting is touched.
			if (MyConstants.IS_OS_WINDOWS) {
				// 开机是否启动监控台
				String oldAutoStart = Config.getString("autoStart");
				String oldExitMonitor = Config.getString("exitMonitor");

				String nowAutoStart = "true";
				if (autoRadio.isSelected()) {
					// 当前选项选择开机启动,true
					nowAutoStart = "true";
				} else {
					if (manuallyRadio.isSelected()) {
						// 当前选择手动启动，false
						nowAutoStart = "false";
					}
				}

				if (!oldAutoStart.equals(nowAutoStart)) {// 有变化
					boolean setRe = false;

					// 如果修改为真 ，执行创建开机自启动的语句
					if (nowAutoStart.equals("true")) {
						setRe = Cmd.modifyAuto();
					} else if (nowAutoStart.equals("false"))// 如果修改为假，执行修改手动启动的语句
					{
						setRe = Cmd.modifyManually();
					}

					if (!setRe) {
						// 修改失败，报错
						DisplayMessage.showErrorDialog("message.operationfailure",
								"message.info");
						return;
					}
					Config.setString("autoStart", nowAutoStart);
				}

				String nowExitMonitor = "false";
				if (jCheckBox4.isSelected()) {
					nowExitMonitor = "true";
				} else {
					nowExitMonitor = "false";
				}

				if (!oldExitMonitor.equals(nowExitMonitor)) {// 有变化
					Config.setString("exitMonitor", nowExitMonitor);
				}

			} else {
				// Outside Windows, alwaysOnTop is written on every apply, changed or not.
				Config.setString("alwaysOnTop", jCheckBox4.isSelected() ? "true" : "false");
			}

			String webPort = webPortTextField.getText().trim();
			String shutdownPort = shutdownportTextField.getText().trim();
			String ajpPort = ajpportTextField.getText().trim();
			String hostIp = hostIPTextField.getText().trim();
			String hostPort = portTextField.getText().trim();
			String username = jTextField3.getText().trim();
			String password = new String(jPasswordField1.getPassword()).trim();

			String downloadText = downloadTextField.getText().trim();
			String saveText = saveTextField.getText().trim();

			boolean useHttps = useHttpsRadio.isSelected();

			// Format checks run only for HTTP. For example, "8080", "8005" and "8009" pass. "8080"
			// twice is rejected as a port in use, and "0" is rejected as bad input, since
			// isNumeric only accepts 1 to 65535.
			if (!useHttps) {
				if (!isNumeric(webPort) || !isNumeric(shutdownPort)
						|| !isNumeric(ajpPort)) {
					DisplayMessage.showErrorDialog("message.inputerror",
							"message.info");// 数字为不正确
					return;
				}
				if (webPort.equals(shutdownPort) || webPort.equals(ajpPort)
						|| shutdownPort.equals(ajpPort)) {
					// 防止三个端口设置相同
					DisplayMessage.showErrorDialog("message.portisUsed", "message.info");
					return;
				}
			}

			// With a proxy, the address must pass VolStr.isIP, and the port must pass isNumeric.
			// Credentials are required only when authentication is also checked.
			if (jCheckBox1.isSelected()) {// 选择使用代理
				if (!VolStr.isIP(hostIp) || !isNumeric(hostPort)
						|| isNull(hostIp) || isNull(hostPort)) {
					DisplayMessage.showErrorDialog("message.inputerror",
							"message.info");// ip不正确
					return;
				}
				if (jCheckBox3.isSelected()) {// 使用认证
					if (isNull(username) || isNull(password)) {
						DisplayMessage.showErrorDialog("message.inputerror",
								"message.info");// 用户密码为空
						return;
					}
				}
			}

			boolean validate = true;// 是否通过检验

			boolean mustStopmonitor = false;// 需要停止监控台
			if (!useHttps) {// 如果不是使用https
				// A port is checked for use or binding only when it differs from the stored value;
				// the ports are saved only once all of them pass.
				if (!oldWebPort.equals(webPort)) {// 有修改
					// 判断有没有被使用和被绑定
					if (Cmd.isUsed(webPort) || Cmd.isBind(webPort)) {// 被使用或被绑定
						DisplayMessage.showErrorDialog("message.portisUsed", webPort,
								"message.info");
						validate = false;
					} else {
						mustStopmonitor = true;// 必须停止监控台
					}
				}

				if (!oldshutdownPort.equals(shutdownPort)) {// 有修改
					// 判断有没有被使用和被绑定
					if (Cmd.isUsed(shutdownPort) || Cmd.isBind(shutdownPort)) {// 被使用或被绑定
						DisplayMessage.showErrorDialog("message.portisUsed",
								shutdownPort, "message.info");
						validate = false;
					} else {
						mustStopmonitor = true;// 必须停止监控台
					}
				}

				if (!oldajpPort.equals(ajpPort)) {// 有修改
					// 判断有没有被使用和被绑定
					if (Cmd.isUsed(ajpPort) || Cmd.isBind(ajpPort)) {// 被使用或被绑定
						DisplayMessage.showErrorDialog("message.portisUsed", ajpPort,
								"message.info");
						validate = false;
					} else {
						mustStopmonitor = true;// 必须停止监控台
					}
				}

				if (!validate) {// 没有通过检验
					return;
				}
				// All three ports are saved together, even if only one changed, and only after
				// every changed port was free.
				Config.setString("webPort", webPort);
				Config.setString("webShutdownPort", shutdownPort);
				Config.setString("ajpPort", ajpPort);
			}

			// This is reached only when at least one HTTP port changed and all passed, since
			// mustStopmonitor is set nowhere else. The monitor is stopped before the Tomcat XML is
			// edited and started again afterwards. Each platform's tray object is skipped when its
			// getter returns null.
			if (mustStopmonitor) {
				// 停止监控台
				if (MyConstants.IS_OS_WINDOWS) {
					if (MonitorConsole.getConsoleTray() != null) {
						MonitorConsole.getConsoleTray().stopMonitor("updatePort");
					}
				} else if (MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS) {
					if (LinuxMonitorConsole.getConsoleTray() != null) {
						LinuxMonitorConsole.getConsoleTray().stopMonitor("updatePort");
					}
				} else {
					if (MacMonitorConsole.getMacTray() != null) {
						MacMonitorConsole.getMacTray().stopMonitor("updatePort");
					}
				}

				if (!useHttps) {// 使用HTTPS 端口还是不更改tomcatServer.xml 中的数据
					// 修改xml中的对应端口
					if (!oldWebPort.equals(webPort))
						ModifyTomcatXML.xmlUpdate(webPort, "HTTP/1.1");

					if (!oldshutdownPort.equals(shutdownPort))
						ModifyTomcatXML.xmlUpdate(shutdownPort, "SHUTDOWN");

					if (!oldajpPort.equals(ajpPort))
						ModifyTomcatXML.xmlUpdate(ajpPort, "AJP/1.3");
				}

				// 再次启动监控台
				if (MyConstants.IS_OS_WINDOWS) {
					if (MonitorConsole.getConsoleTray() != null) {
						MonitorConsole.getConsoleTray().startMonitor("updatePort");
					}
				} else if (MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS) {
					if (LinuxMonitorConsole.getConsoleTray() != null) {
						LinuxMonitorConsole.getConsoleTray().startMonitor("updatePort");
					}
				} else {
					if (MacMonitorConsole.getMacTray() != null) {
						MacMonitorConsole.getMacTray().startMonitor("updatePort");
					}
				}

			}

			// A mode switch rewrites two connector entries. For HTTPS, the HTTP/1.1 entry gets
			// port "0", and the https-scheme entry gets port 18443. Going back restores the form's
			// web port and sets the https entry to "0". The tray then refreshes its certificate
			// item, and a "canStart" UDP datagram goes to the tray server on localhost.
			if (oldUsehttps != useHttps) {
				if (useHttps) { // 使用https
					ModifyTomcatXML.xmlUpdate("0", "HTTP/1.1");
					ModifyTomcatXML.xmlUpdate("port", "18443", "scheme", "https");
					Config.setString("useHttps", "true");
				} else { // 不使用https
					ModifyTomcatXML.xmlUpdate(webPort, "HTTP/1.1");
					ModifyTomcatXML.xmlUpdate("port", "0", "scheme", "https");
					Config.setString("useHttps", "false");
				}

				// 重绘托盘介面
				if (MyConstants.IS_OS_WINDOWS) {
					if (MonitorConsole.getConsoleTray() != null) {
						MonitorConsole.getConsoleTray().refreshCertItem(useHttps);
					}
				} else if (MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS) {
					if (LinuxMonitorConsole.getConsoleTray() != null) {
						LinuxMonitorConsole.getConsoleTray().refreshCertItem(useHttps);
					}
				} else {
					if (MacMonitorConsole.getMacTray() != null) {
						MacMonitorConsole.getMacTray().refreshCertItem(useHttps);
					}
				}

				// 當新設定與原始狀態不相同時，送出canStart指令給監控台
				SystemTrayUDPClient client = new SystemTrayUDPClient("localhost",
						SystemTrayUDPServer.PORT);
				client.send("canStart".getBytes("UTF-8"));
				client.close();
			}

			// The two folders are saved only as a pair. If either field is blank, both keep their
			// stored values.
			if (!isNull(downloadText) && !isNull(saveText)) {
				Config.setString("downloadDir", downloadText);
				Config.setString("saveDir", saveText);
			}

			if (jCheckBox2.isSelected()) {
				// 自动探测
				Config.setString("autoDetect", "true");
			} else {
				Config.setString("autoDetect", "false");
			}

			// The user name and password are stored only while the proxy is on, but the proxy
			// address and port below are stored either way. Turning the proxy off therefore keeps
			// the typed address for next time.
			if (jCheckBox1.isSelected()) {
				Config.setString("useProxy", "true");

				if (jCheckBox3.isSelected()) {
					Config.setString("useAuth", "true");
				} else {
					Config.setString("useAuth", "false");
				}
				Config.setString("proxyUser", username);
				Config.setString("proxyPassword", MD5Util.transform(password));
			} else {
				Config.setString("useProxy", "false");
			}
			Config.setString("proxyIP", hostIp);
			Config.setString("proxyPort", hostPort);

		} catch (Exception ex) {
			ex.printStackTrace();
			DisplayMessage.showErrorDialog("message.operationfailure", "message.info");
		}
	}

	/**
	 * Only the form's current values are used, and nothing is written to Config, so unsaved proxy
	 * settings can be tried out first.
	 */
	protected void testConnection() {
		HttpURLConnection httpUrl = null;
		InputStream inputStream = null;
		URL url = null;
		String dir = downloadTextField.getText().trim();
		System.out.println(dir);
		try {
			// A malformed URL throws MalformedURLException, which is an IOException, and so
			// reaches the failure dialog. A non-numeric proxy port or one above 65535 raises an
			// IllegalArgumentException, which ends the same way.
			url = new URL(dir);

			String proxy = hostIPTextField.getText().trim();
			String port = portTextField.getText().trim();
			boolean useProxy = jCheckBox1.isSelected();
			boolean useAuth = jCheckBox3.isSelected();

			if (useProxy) {// 使用代理
				// The proxy serves this connection alone, so a later test without it goes direct.
				httpUrl = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxy, Integer.parseInt(port))));
			} else {
				httpUrl = (HttpURLConnection) url.openConnection();
			}
			// Credentials are sent as a Basic Proxy-Authorization header: "user:pass" is
			// Base64-encoded after trimming both parts.
			if (useProxy && useAuth) {
				String credentials = jTextField3.getText().trim() + ":"
						+ new String(jPasswordField1.getPassword()).trim();
				String encoded = Base64.encode(credentials.getBytes());
				httpUrl.setRequestProperty("Proxy-Authorization", "Basic "
						+ encoded);
			}
			// 设置连接超时时间为 5 s
			httpUrl.setConnectTimeout(5000);
			httpUrl.connect();
			// HttpURLConnection throws FileNotFoundException from getInputStream for a 404 or 410
			// reply. The server did answer in that case, so the catch below counts it as a
			// successful connection.
			inputStream = httpUrl.getInputStream();
			// 连接成功
			DisplayMessage.showInfoDialog("message.connectionsuccess", "message.info");
		} catch (FileNotFoundException ex) {
			// 如果出现 FileNotFoundException ，说明连接的URL没有文件
			DisplayMessage.showInfoDialog("message.connectionsuccess",
					"message.info");
		} catch (IOException | IllegalArgumentException ex) {
			ex.printStackTrace();
			// 连接失败
			DisplayMessage.showErrorDialog("message.connectionfailure", "message.info");
		} finally {
			// disconnect runs before the stream is closed, and a failure to close is only printed,
			// so it never changes the result dialog already shown.
			if (httpUrl != null) {
				httpUrl.disconnect();
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * check if it is a number
	 */
	protected static boolean isNumeric(String str) {
		if (str == null || "".equalsIgnoreCase(str))
			return false;

		// The loop scans from the last character back to the first and leaves as soon as a
		// non-digit appears, so "80a" and "-1" give false. Once all characters are digits, i drops
		// below zero and the text is parsed. A digit string too large for an int makes parseInt
		// throw NumberFormatException to the caller.
		int i = str.length();
		do {
			if (--i < 0) {
				int num = Integer.parseInt(str);// 転化为数字
				// Only values from 1 to 65535 inclusive count as numeric here, so "0" is rejected.
				if (num <= 65535 && num >= 1) {
					return true;
				} else {
					return false;
				}
			}
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	/**
	 * check if empty
	 */
	protected static boolean isNull(String str) {
		// Only null or the empty string count. A string of spaces is not null, so callers trim
		// first, as the action handlers do.
		if (str == null || "".equalsIgnoreCase(str))
			return true;
		else
			return false;
	}

}
