/*
 * Tests the two ways of putting a certificate in place: generating one in CertificateJFrame and
 * importing a PKCS12 file in CertLoad. Each test runs against a fresh install whose keystore has
 * been overwritten with known bytes. A success must replace both the keystore and the https
 * keystorePass in server.xml, and subject() opens the new keystore with that password. A refusal
 * must leave both exactly as shipped. The helpers fill fields on the event thread and click
 * buttons through TestSupport, and each dialog is then read with closeMessage.
 */
package cn.com.selberel.cer;

import static org.junit.Assert.*;

import cn.com.selberel.TestSupport;
import cn.com.selberel.consoleutil.ModifyTomcatXML;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class CertificateTest {

	/**
	 * The exact text that both the generate and the import path must show on success.
	 */
	private static final String SAVED = "The certificate is saved. It is used when the monitor starts again.";
	/**
	 * Written over the shipped keystore, so refusals can be checked byte for byte.
	 */
	private static final byte[] OLD = "old keystore".getBytes();
	private File install, keystore;

	@Before
	public void setUp() throws Exception {
		install = TestSupport.install();
		keystore = new File(install, "tomcat/conf/.keystore");
		Files.write(keystore.toPath(), OLD);
	}

	/** Opens the window as the trays do. */
	private static CertificateJFrame openGenerate() throws Exception {
		// Builds the window on the event thread, then waits up to 30 s for it to show.
		EventQueue.invokeLater(() -> new CertificateJFrame().setVisible(true));
		return TestSupport.find(CertificateJFrame.class, f -> true);
	}

	private static void generate(CertificateJFrame frame, String name, String pw) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The host name becomes the CN and the third field the O. The comma in it is escaped
			// as a backslash in the subject checked by the first test.
			frame.fields[0].setText(name);
			frame.fields[2].setText("Test, Org");
			frame.password.setText(pw);
		});
		// Returns as soon as the click is queued, so the result dialog is read afterwards.
		TestSupport.click("Generate");
	}

	private static void load(File file, String pw) throws Exception {
		EventQueue.invokeLater(() -> new CertLoad().setVisible(true));
		CertLoad frame = TestSupport.find(CertLoad.class, f -> true);
		TestSupport.click("Browse");
		// Answers the file dialog that Browse opened. Passing null would cancel it.
		TestSupport.choose(file);
		SwingUtilities.invokeAndWait(() -> frame.password.setText(pw));
		TestSupport.click("Import");
	}

	/** The subject in the keystore, which opens with the keystorePass of server.xml. */
	private String subject() throws Exception {
		// Reading the password from server.xml means this succeeds only if the keystore and the
		// keystorePass were saved as a matching pair.
		char[] pw = ModifyTomcatXML.xmlRead("keystorePass", "scheme", "https").toCharArray();
		X509Certificate cert = (X509Certificate) KeyStore.getInstance(keystore, pw).getCertificate("tomcat");
		return cert.getSubjectX500Principal().getName();
	}

	private File p12(String name, String pw) throws Exception {
		File file = new File(install, "imported.p12");
		// keytool must exit with 0. It makes a key pair under the alias tomcat, protected by the
		// given password.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"tomcat", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", pw,
				"-dname", "CN=" + name).inheritIO().start().waitFor());
		return file;
	}

	@Test
	public void generateMakesTheKeystore() throws Exception {
		generate(openGenerate(), "host.test", "secret1");
		assertEquals(SAVED, TestSupport.closeMessage());
		assertEquals("secret1", ModifyTomcatXML.xmlRead("keystorePass", "scheme", "https"));
		assertEquals("CN=host.test,O=Test\\, Org", subject());
	}

	@Test
	public void importReplacesTheKeystore() throws Exception {
		load(p12("imported.test", "secret2"), "secret2");
		assertEquals(SAVED, TestSupport.closeMessage());
		assertEquals("secret2", ModifyTomcatXML.xmlRead("keystorePass", "scheme", "https"));
		assertEquals("CN=imported.test", subject());
	}

	/** A refused or failed certificate leaves the old keystore and its keystorePass. */
	@Test
	public void refusalsKeepTheKeystore() throws Exception {
		CertificateJFrame frame = openGenerate();
		generate(frame, "", "secret1");
		assertEquals("Enter the host name and the password.", TestSupport.closeMessage());
		// "short" has five characters, one fewer than the rule in the message requires.
		generate(frame, "host.test", "short");
		assertTrue(TestSupport.closeMessage().matches("The certificate cannot be saved: .*at least 6 characters"));
		// The file was made with secret2, so importing it with wrong1 must be refused.
		load(p12("imported.test", "secret2"), "wrong1");
		assertEquals("The certificate cannot be saved: keystore password was incorrect", TestSupport.closeMessage());
		assertArrayEquals(OLD, Files.readAllBytes(keystore.toPath()));
		// changeit is the password shipped in server.xml, still in place after all three refusals.
		assertEquals("changeit", ModifyTomcatXML.xmlRead("keystorePass", "scheme", "https"));
	}
}
