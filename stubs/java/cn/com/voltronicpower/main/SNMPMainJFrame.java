// Stand-in for the maker's SNMP manager, a separate program that cannot be had: one window.
package cn.com.voltronicpower.main;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SNMPMainJFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static SNMPMainJFrame instance;

	private SNMPMainJFrame() {
		super("SNMP Manager");
		add(new JLabel("SNMP Manager", SwingConstants.CENTER));
		setSize(400, 300);
		setLocationRelativeTo(null);
	}

	public static synchronized SNMPMainJFrame getInstanse() {
		if (instance == null) {
			instance = new SNMPMainJFrame();
		}
		return instance;
	}

	public void runSNMPService() {
		setVisible(true);
		toFront();
	}
}
