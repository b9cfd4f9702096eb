/*
 * Builds a certificate subject from the non-empty fields and runs the JDK's keytool to write a new
 * RSA key pair into a temporary PKCS#12 file. On success it passes that file to save. CertLoad
 * also uses save, which copies a file over the keystore named by server.xml's https Connector and
 * then stores the password there. The temporary file is deleted in every case.
 */
package cn.com.selberel.cer;

import cn.com.selberel.consoleutil.ModifyTomcatXML;
import cn.com.selberel.view.DisplayMessage;
import cn.com.voltronicpower.configure.SystemEnv;

import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Makes a self-signed key pair with the JDK's keytool and makes it the keystore of the monitor's
 * https Connector.
 */
public class CertificateJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * NAMES and LABELS are parallel arrays; index 0, the CN, is the only subject part that
	 * generate requires.
	 */
	private static final String[] NAMES = { "CN", "OU", "O", "L", "ST", "C" };
	private static final String[] LABELS = { "Host name", "Organizational unit", "Organization", "City",
			"State or province", "Country code" };
	/** The subject's parts, in the order of NAMES. */
	final JTextField[] fields = new JTextField[NAMES.length];
	final JPasswordField password = new JPasswordField(20);

	public CertificateJFrame() {
		setTitle("Generate certificate");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
		for (int i = 0; i < NAMES.length; i++) {
			fields[i] = new JTextField(20);
			add(new JLabel(LABELS[i]));
			add(fields[i]);
		}
		add(new JLabel("Keystore password"));
		add(password);
		JButton generate = new JButton("Generate");
		generate.addActionListener(e -> generate());
		add(generate);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		add(cancel);
		pack();
		setLocationRelativeTo(null);
	}

	private void generate() {
		String pw = new String(password.getPassword());
		if (fields[0].getText().trim().isEmpty() || pw.isEmpty()) {
			DisplayMessage.showErrorDialog("message.certnameempty", "message.info");
			return;
		}
		String dname = "";
		for (int i = 0; i < NAMES.length; i++) {
			// Commas are escaped so that a value such as "Acme, Inc" stays one attribute, giving
			// O=Acme\, Inc. Host "srv" and country "CN" with everything else empty give
			// CN=srv,C=CN.
			String value = fields[i].getText().trim().replace(",", "\\,");
			if (!value.isEmpty()) {
				dname += (dname.isEmpty() ? "" : ",") + NAMES[i] + "=" + value;
			}
		}
		File made = null;
		try {
			// keytool makes a new file; the old keystore is replaced only once it succeeded
			made = File.createTempFile("keystore", ".p12");
			// createTempFile only reserves a unique name; deleting the file leaves no file at that
			// path, so keytool creates the keystore there itself.
			made.delete();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
					+ File.separator + "keytool", "-genkeypair", "-alias", "tomcat", "-keyalg", "RSA", "-keysize",
					"2048", "-validity", "3650", "-storetype", "PKCS12", "-keystore", made.getPath(), "-storepass", pw,
					"-keypass", pw, "-dname", dname).redirectErrorStream(true).start();
			// Error output is merged into standard output and read to the end before waitFor, so
			// the process cannot stall on a full pipe. The text becomes the error message when the
			// exit code is non-zero.
			String output = new String(keytool.getInputStream().readAllBytes()).trim();
			int code = keytool.waitFor();
			if (code != 0) {
				DisplayMessage.showErrorDialog("message.certfailure", output.isEmpty() ? "exit code " + code : output,
						"message.info");
			} else {
				save(this, made, pw);
			}
		} catch (Exception e) {
			DisplayMessage.showErrorDialog("message.certfailure", e.getMessage(), "message.info");
		} finally {
			if (made != null) {
				made.delete();
			}
		}
	}

	/**
	 * Copies the PKCS#12 file over the keystore that server.xml's https Connector names, sets its
	 * keystorePass there, reports the result and closes the window when it succeeded.
	 */
	static void save(JFrame frame, File keystore, String pw) {
		try {
			String name = ModifyTomcatXML.xmlRead("keystoreFile", "scheme", "https");
			// A relative keystoreFile is resolved against the server's base folder rather than the
			// console's working directory.
			File file = new File(name).isAbsolute() ? new File(name) : new File(SystemEnv.getCatalinaBase(), name);
			Files.copy(keystore.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// keystorePass is written only after the copy succeeds, so a failed copy leaves
			// server.xml unchanged.
			ModifyTomcatXML.xmlUpdate("keystorePass", pw, "scheme", "https");
		} catch (Exception e) {
			DisplayMessage.showErrorDialog("message.certfailure", e.getMessage(), "message.info");
			return;
		}
		DisplayMessage.showInfoDialog("message.certsuccess", "message.info");
		frame.dispose();
	}
}
