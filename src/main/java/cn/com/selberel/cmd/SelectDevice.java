/*
 * An installer custom action that, during install, points its paths at the chosen install
 * directory, reloads the device pictures from console/images/product there, and opens a modal
 * dialog where the user picks a device model. As the combo box changes, the inner dialog shows
 * that model's picture and stores its code in the outer instance's selectStr. On Next it writes
 * that code as DeviceSelect into config/config.properties under INSTALL_PATH. Cancel or closing
 * the window ends the whole JVM through System.exit. main opens the same dialog with the
 * working-directory defaults.
 */
package cn.com.selberel.cmd;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectDevice extends CustomCodeAction {

	/**
	 * Starts as the working directory; install overwrites it with the substituted install
	 * directory before the dialog can save there.
	 */
	public static String INSTALL_PATH = System.getProperty("user.dir") + File.separator;
	public static String IMAGE_PATH = System.getProperty("user.dir") + File.separator +"console"+ File.separator + "images" + File.separator + "product"  + File.separator;
	/**
	 * These eight icons are first loaded from the working-directory path when the class loads;
	 * install reassigns every one from the install directory before building the dialog.
	 */
	public static ImageIcon LOGIX3_1 = new ImageIcon(IMAGE_PATH+"Logix3-1.png");
	public static ImageIcon LOGIX3_3 = new ImageIcon(IMAGE_PATH+"Logix3-3.png");
	public static ImageIcon LOGIX_RT = new ImageIcon(IMAGE_PATH+"LogixRT.png");
	public static ImageIcon LOGIX_TOWER = new ImageIcon(IMAGE_PATH+"LogixTower.png");
	public static ImageIcon MANTIS_RT = new ImageIcon(IMAGE_PATH+"MantisRT.png");
	public static ImageIcon MANTIS_TOWER = new ImageIcon(IMAGE_PATH+"MantisTower.png");
	public static ImageIcon MINT = new ImageIcon(IMAGE_PATH+"Mint.png");
	public static ImageIcon SYNCRO = new ImageIcon(IMAGE_PATH+"Syncro.png");
	/**
	 * Starts at "1" to match Syncro+, the combo box's first entry, because the item listener runs
	 * only when the selection changes, so an untouched dialog still saves a valid code.
	 */
	public String selectStr = "1";
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * The path and icon fields must be reassigned before showDialog, because initComponents reads
	 * the static icons and the Next handler reads INSTALL_PATH; with the old order the dialog
	 * would use working-directory files.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		String dir = ip.substitute("$USER_INSTALL_DIR$");
		INSTALL_PATH = dir;
		IMAGE_PATH = dir + File.separator + "console"+File.separator + "images" + File.separator + "product"  + File.separator;
		LOGIX3_1 = new ImageIcon(IMAGE_PATH+"Logix3-1.png");
		LOGIX3_3 = new ImageIcon(IMAGE_PATH+"Logix3-3.png");
		LOGIX_RT = new ImageIcon(IMAGE_PATH+"LogixRT.png");
		LOGIX_TOWER = new ImageIcon(IMAGE_PATH+"LogixTower.png");
		MANTIS_RT = new ImageIcon(IMAGE_PATH+"MantisRT.png");
		MANTIS_TOWER = new ImageIcon(IMAGE_PATH+"MantisTower.png");
		MINT = new ImageIcon(IMAGE_PATH+"Mint.png");
		SYNCRO = new ImageIcon(IMAGE_PATH+"Syncro.png");
		showDialog();
	}

	/**
	 * The dialog is modal with no owner, so setVisible blocks until it is disposed. Next disposes
	 * it and returns control to install, while the window's close button disposes it and then
	 * exits the JVM, stopping the installer.
	 */
	private void showDialog(){
		final SelectDialog d = new SelectDialog(null, true);
		d.setTitle("Select device");
		d.setLocationRelativeTo(null);
		d.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){
				d.dispose();
				System.exit(0);
			}
		});
		d.setVisible(true);
	}

	/**
	 * Uninstall does nothing; the saved DeviceSelect value is left in place.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
	/**
	 * Lets the user pick the device type and saves it to config.properties.
	 */
	class SelectDialog extends JDialog{
		private static final long serialVersionUID = -1423989605055146066L;
		private JButton jButton1;
		private JButton jButton2;
		private JComboBox jComboBox1;
		private JLabel jLabel1;
		private JLabel jLabel2;
		private JPanel jPanel1;
		private JPanel jPanel2;
		private JPanel jPanel3;
		private JPanel jPanel4;


		public SelectDialog(Frame parent, boolean modal) {
			super(parent, modal);
			initComponents();
		}
		private void initComponents() {
			jPanel1 = new JPanel();
			jPanel3 = new JPanel();
			jLabel1 = new JLabel();
			jPanel4 = new JPanel();
			jLabel2 = new JLabel();
			jComboBox1 = new JComboBox();
			jPanel2 = new JPanel();
			jButton1 = new JButton();
			jButton2 = new JButton();

			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

			jPanel1.setBorder(BorderFactory.createEtchedBorder());
			jPanel1.setLayout(new BorderLayout());

			jPanel3.setLayout(new BorderLayout());

			// The first picture is Syncro's, matching the first combo entry and the initial
			// selectStr of "1".
			jLabel1.setIcon(SYNCRO);
			jPanel3.add(jLabel1, BorderLayout.CENTER);

			jPanel1.add(jPanel3, BorderLayout.CENTER);


			jLabel2.setText("Select device:");

			jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Syncro+", "Mint","Mantis Tower","Mantis RT","Logix Tower","Logix RT","Logix 3:1","Logix 3:3" }));
			jComboBox1.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					jComboBox1ItemStateChanged(evt);
				}
			});

			jPanel4.add(jLabel2);
			// jPanel4 keeps JPanel's default FlowLayout, so pack lets that layout place these
			// components and replace the bounds set here; the same holds for the buttons in
			// jPanel2.
			jLabel2.setBounds(40, 40, 100, 28);
			jPanel4.add(jComboBox1);
			jComboBox1.setBounds(150, 40, 180, 28);

			jPanel1.add(jPanel4, BorderLayout.SOUTH);

			getContentPane().add(jPanel1, BorderLayout.CENTER);

			jPanel2.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 0)));

			jButton1.setText("Next");
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButton1ActionPerformed(evt);
				}
			});

			jButton2.setText("Cancel");
			jButton2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButton2ActionPerformed(evt);
				}
			});
			jPanel2.add(jButton2);
			jButton2.setBounds(20, 20, 90, 28);
			jPanel2.add(jButton1);
			jButton1.setBounds(340, 20, 90, 28);

			getContentPane().add(jPanel2, BorderLayout.SOUTH);

			this.pack();
		}

		/**
		 * Ends the JVM without touching config.properties.
		 */
		private void jButton2ActionPerformed(ActionEvent evt) {
			System.exit(0);
		}

		/**
		 * Loads the existing file, changes only DeviceSelect and writes every key back. If the
		 * file is missing or unreadable, the exception is swallowed before anything is written and
		 * the dialog still closes. store writes a "save deviceselect" comment and a timestamp
		 * header, and drops any comments the file had.
		 */
		private void jButton1ActionPerformed(ActionEvent evt) {
			Properties  properties = null;
			try {
				properties = new Properties();
				try (FileInputStream in = new FileInputStream((new File(SelectDevice.INSTALL_PATH+ File.separator+"config"+ File.separator+"config.properties")))) {
					properties.load(in);
				}
				properties.setProperty("DeviceSelect", selectStr);
				try (FileOutputStream out = new FileOutputStream(new File(SelectDevice.INSTALL_PATH+ File.separator+"config"+ File.separator+"config.properties"))) {
					properties.store(out, "save deviceselect");
				}
			} catch (Exception e) {
			} finally {
				if (properties != null) {
					properties.clear();
					properties = null;
				}
			}
			// Disposing ends the modal setVisible call in showDialog, so install continues.
			this.dispose();
		}
		// Shows the picture of the chosen device and remembers its code ("1".."8")
		private void jComboBox1ItemStateChanged(ItemEvent evt) {
			// A change fires this twice, once for the deselected and once for the selected item,
			// but both calls read the new selection. For example, choosing "Mantis RT" shows
			// MANTIS_RT and sets "4" each time.
			String selectItem =  jComboBox1.getSelectedItem().toString();
			if(selectItem.equals("Syncro+")){
				jLabel1.setIcon(SYNCRO);
				selectStr = "1";
			} else if(selectItem.equals("Mint")){
				jLabel1.setIcon(MINT);
				selectStr = "2";
			} else if(selectItem.equals("Mantis Tower")){
				jLabel1.setIcon(MANTIS_TOWER);
				selectStr = "3";
			} else if(selectItem.equals("Mantis RT")){
				jLabel1.setIcon(MANTIS_RT);
				selectStr = "4";
			} else if(selectItem.equals("Logix Tower")){
				jLabel1.setIcon(LOGIX_TOWER);
				selectStr = "5";
			} else if(selectItem.equals("Logix RT")){
				jLabel1.setIcon(LOGIX_RT);
				selectStr = "6";
			} else if(selectItem.equals("Logix 3:1")){
				jLabel1.setIcon(LOGIX3_1);
				selectStr = "7";
			} else if(selectItem.equals("Logix 3:3")){
				jLabel1.setIcon(LOGIX3_3);
				selectStr = "8";
			}
		}
	}
	/**
	 * Runs without install, so the pictures and config path come from the working directory.
	 */
	public static void main(String[] args){
		SelectDevice selectDevice = new SelectDevice();
		selectDevice.showDialog();
	}
}
