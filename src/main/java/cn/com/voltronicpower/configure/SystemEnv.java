package cn.com.voltronicpower.configure;

import java.io.File;

public class SystemEnv {

	/** Set when the console is exiting. */
	public static volatile boolean stopping = false;

	public static String getLocalURL(String port) {
		return "http://localhost:" + port + "/" + CustomerConfig.getString("RootContext");
	}

	/** The monitor server's own folder in the install folder: conf/server.xml, its keystore. */
	public static String getCatalinaBase() {
		return System.getProperty("user.dir") + File.separator + "tomcat";
	}
}
