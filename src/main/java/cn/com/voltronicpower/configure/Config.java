package cn.com.voltronicpower.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The console's settings in config/config.properties under the install folder (the working
 * directory). Every call reads the file, and setString writes it at once.
 */
public class Config {

	public static String getString(String key) {
		return load("config.properties").getProperty(key, "");
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}

	public static synchronized void setString(String key, String value) throws IOException {
		Properties properties = load("config.properties");
		properties.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(file("config.properties"))) {
			properties.store(out, null);
		}
	}

	/**
	 * A file that cannot be read gives no keys.
	 */
	static Properties load(String name) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file(name))) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	static File file(String name) {
		return new File(System.getProperty("user.dir"), "config" + File.separator + name);
	}
}
