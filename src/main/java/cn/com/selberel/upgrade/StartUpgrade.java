package cn.com.selberel.upgrade;

import cn.com.selberel.consoleutil.MD5Util;
import cn.com.selberel.view.DisplayMessage;
import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.constants.MyConstants;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Online update (download the update file named by downloadDir into saveDir, then start it) and
 * manual update (start an update file the user chooses).
 */
public class StartUpgrade {

	private static final Logger logger = Logger.getLogger(StartUpgrade.class);

	/** Downloads the update file through the configured proxy and starts it; a failure is shown. */
	public void updateOnline() {
		String dir = Config.getString("downloadDir").trim();
		try {
			URL url = new URL(dir);
			URLConnection conn;
			if (Config.getBoolean("useProxy")) {
				conn = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						Config.getString("proxyIP"), Integer.parseInt(Config.getString("proxyPort")))));
				if (Config.getBoolean("useAuth")) {
					String credentials = Config.getString("proxyUser") + ":"
							+ MD5Util.restore(Config.getString("proxyPassword"));
					conn.setRequestProperty("Proxy-Authorization", "Basic "
							+ Base64.getEncoder().encodeToString(credentials.getBytes()));
				}
			} else {
				conn = url.openConnection();
			}
			conn.setConnectTimeout(5000);
			File save = saveDir();
			save.mkdirs();
			File file = new File(save, new File(url.getPath()).getName());
			logger.info("Download " + dir + " to " + file);
			try (InputStream in = conn.getInputStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			start(file);
		} catch (Exception ex) {
			logger.error("Download of " + dir + " failed", ex);
			DisplayMessage.showErrorDialog("message.downloadfailure", ex.toString(), "message.info");
		}
	}

	/** Lets the user choose an update file in the save folder and starts it; Cancel does nothing. */
	public void updateByUser() {
		JFileChooser chooser = new JFileChooser(saveDir());
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			start(chooser.getSelectedFile());
		}
	}

	/** The save folder; empty means UpgradeFiles in the install folder, as Configuration shows it. */
	private static File saveDir() {
		String dir = Config.getString("saveDir");
		return "".equals(dir) ? new File(System.getProperty("user.dir"), "UpgradeFiles") : new File(dir);
	}

	/** Starts the update file: "sh file" on Linux, Solaris and Mac, the file itself on Windows. */
	private void start(File file) {
		String path = file.getAbsolutePath();
		logger.info("Start update " + path);
		try {
			ProcessBuilder builder = MyConstants.IS_OS_WINDOWS ? new ProcessBuilder(path)
					: new ProcessBuilder("sh", path);
			builder.inheritIO().start();
		} catch (Exception ex) {
			logger.error("Cannot start " + path, ex);
		}
	}
}
