/*
 * Runs the SelectDevice installer step against a fresh install and chooses Mantis RT in its combo
 * box. After Next, config.properties must hold DeviceSelect 4 and still hold the shipped webPort
 * 8080, which shows that the other keys survive the save.
 */
package cn.com.selberel.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.selberel.TestSupport;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SelectDeviceTest {

	@Test
	public void nextSavesTheChosenDeviceAndKeepsTheOtherKeys() throws Exception {
		File install = TestSupport.install();
		// The step runs on its own thread because install does not return until Next is clicked.
		Thread installer = TestSupport.start(() -> {
			try {
				new SelectDevice().install(new InstallerProxy(install.getPath()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JComboBox<?> devices = TestSupport.find(JComboBox.class, box -> true);
		SwingUtilities.invokeAndWait(() -> devices.setSelectedItem("Mantis RT"));
		TestSupport.click("Next");
		// The timeout keeps a hung step from holding the test. assertFalse then proves the step
		// really finished.
		installer.join(10000);
		assertFalse(installer.isAlive());
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(new File(install, "config/config.properties"))) {
			config.load(in);
		}
		assertEquals("4", config.getProperty("DeviceSelect"));
		assertEquals("8080", config.getProperty("webPort"));
	}
}
