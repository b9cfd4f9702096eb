package cn.com.voltronicpower.configure;

/**
 * The customer's names (CustomerName, RootContext) in config/customer.properties.
 */
public class CustomerConfig {

	public static String getString(String key) {
		return Config.load("customer.properties").getProperty(key, "");
	}
}
