package cn.com.selberel.view;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Modal message dialogs; texts and titles are keys of the message bundle, {0} in a text takes the
 * argument.
 */
public class DisplayMessage {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("cn.com.selberel.view.message");

	public static void showErrorDialog(String key, String titleKey) {
		showErrorDialog(key, "", titleKey);
	}

	public static void showErrorDialog(String key, String arg, String titleKey) {
		show(key, arg, titleKey, JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoDialog(String key, String titleKey) {
		show(key, "", titleKey, JOptionPane.INFORMATION_MESSAGE);
	}

	private static void show(String key, String arg, String titleKey, int type) {
		JOptionPane.showMessageDialog(null, MessageFormat.format(TEXTS.getString(key), arg),
				TEXTS.getString(titleKey), type);
	}
}
