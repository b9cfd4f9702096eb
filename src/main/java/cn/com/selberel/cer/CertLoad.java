/*
 * Lets the user type or browse to a PKCS#12 file and enter its password. It first checks that the
 * file opens as a PKCS#12 keystore with that password. Only then does it pass the file to
 * CertificateJFrame.save, which copies it over the https keystore and closes this window on
 * success. A failed check shows an error and leaves the window open, so the user can correct the
 * path or password and try again.
 */
package cn.com.selberel.cer;

import cn.com.selberel.view.DisplayMessage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Makes a chosen PKCS#12 file the keystore of the monitor's https Connector.
 */
public class CertLoad extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the path typed by the user or filled in by Browse; load reads it once to check the
	 * file and again to save it.
	 */
	final JTextField file = new JTextField(25);
	final JPasswordField password = new JPasswordField(25);

	public CertLoad() {
		setTitle("Import certificate");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
		add(new JLabel("Certificate file (.p12, .pfx)"));
		JPanel filePanel = new JPanel(new BorderLayout());
		filePanel.add(file);
		JButton browse = new JButton("Browse");
		browse.addActionListener(e -> browse());
		filePanel.add(browse, BorderLayout.EAST);
		add(filePanel);
		add(new JLabel("Password"));
		add(password);
		JButton load = new JButton("Import");
		load.addActionListener(e -> load());
		add(load);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		add(cancel);
		pack();
		setLocationRelativeTo(null);
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PKCS#12 (*.p12, *.pfx)", "p12", "pfx"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			file.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void load() {
		String pw = new String(password.getPassword());
		// the file must open with the password before it replaces the keystore
		try (InputStream in = new FileInputStream(file.getText())) {
			// Loading the keystore is only a check, and the result is discarded; a wrong password
			// or a non-PKCS#12 file throws here and stops the import.
			KeyStore.getInstance("PKCS12").load(in, pw.toCharArray());
		} catch (Exception e) {
			DisplayMessage.showErrorDialog("message.certfailure", e.getMessage(), "message.info");
			return;
		}
		// save copies this same file and writes pw into server.xml as the keystore password.
		CertificateJFrame.save(this, new File(file.getText()), pw);
	}
}
