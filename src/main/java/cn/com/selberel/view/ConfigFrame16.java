/*
 * Builds the Configuration window: it creates the labels, fields and buttons, wires the listeners
 * that enable or disable the port and proxy fields, and stacks four titled two-column panels above
 * a row of OK, Apply and Cancel. getInstance keeps one window at a time. A window that was closed
 * or cancelled is disposed, so the next call builds a new one. initComponents assigns every
 * inherited field before it calls setInitValue, and it calls pack only after that, so the window
 * is sized with the values already in place.
 */
package cn.com.selberel.view;

import cn.com.selberel.awtcom.AAButton;
import cn.com.selberel.awtcom.AACheckbox;
import cn.com.selberel.awtcom.AALabel;
import cn.com.selberel.awtcom.AARadioButton;
import cn.com.selberel.awtcom.AATextField;
import cn.com.voltronicpower.constants.MyConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

/**
 * The Configuration window: web server ports and protocol, software update, proxy and console
 * settings.
 */
public class ConfigFrame16 extends ConfigFrame {

	private static final long serialVersionUID = -2740934012468351075L;

	/**
	 * The window that getInstance made last. It is replaced once it has been disposed.
	 */
	private static ConfigFrame16 instance;

	private ConfigFrame16() {
		initComponents();
	}

	/**
	 * Shows the window; one that was closed is made again, so it shows the saved values.
	 */
	public static ConfigFrame16 getInstance() {
		// Cancel and the close box both dispose the window, which makes isDisplayable false, so
		// the next call builds a fresh window instead of showing the old one.
		if (instance == null || !instance.isDisplayable()) {
			instance = new ConfigFrame16();
		}
		instance.setVisible(true);
		// Brings forward a window that is already open behind others, instead of building a second
		// one.
		instance.toFront();
		return instance;
	}

	public void initComponents() {
		webPortLabel = label("Web port:");
		shutdownportLabel = label("Shutdown port:");
		ajpportLabel = label("AJP port:");
		useHttpsLabel = label("Protocol:");
		downloadLabel = label("Download URL:");
		savepathLabel = label("Save folder:");
		hostIPLabel = label("Proxy address:");
		portLabel = label("Proxy port:");
		jLabel5 = label("User:");
		jLabel6 = label("Password:");
		jLabel7 = label("Start with system:");

		webPortTextField = new AATextField();
		shutdownportTextField = new AATextField();
		ajpportTextField = new AATextField();
		downloadTextField = new AATextField();
		saveTextField = new AATextField();
		hostIPTextField = new AATextField();
		portTextField = new AATextField();
		jTextField3 = new AATextField();
		jPasswordField1 = new JPasswordField();
		downloadTextField.setColumns(22);

		// Both radios share this listener. The three port fields stay enabled only while HTTP is
		// selected, and choosing HTTPS disables them.
		ActionListener protocol = e -> {
			boolean http = useHttpRadio.isSelected();
			webPortTextField.setEnabled(http);
			shutdownportTextField.setEnabled(http);
			ajpportTextField.setEnabled(http);
		};
		useHttpRadio = button(new JRadioButton(), "HTTP", protocol);
		useHttpsRadio = button(new JRadioButton(), "HTTPS", protocol);
		// Putting the radios in one group means selecting one clears the other.
		group(useHttpRadio, useHttpsRadio);
		autoRadio = button(new AARadioButton(), "Start automatically", null);
		manuallyRadio = button(new AARadioButton(), "Start manually", null);
		group(autoRadio, manuallyRadio);

		// This listener runs for the proxy box and the authentication box only. The detect box has
		// none, so ticking it changes no enabled state.
		ActionListener proxy = e -> enableProxy();
		jCheckBox1 = button(new AACheckbox(), "Use a proxy", proxy);
		jCheckBox2 = button(new AACheckbox(), "Detect proxy automatically", null);
		jCheckBox3 = button(new AACheckbox(), "Authentication", proxy);
		// On Windows this box is the exit-with-console setting, and on other systems it is
		// always-on-top. Either way it is the same field.
		jCheckBox4 = button(new AACheckbox(), MyConstants.IS_OS_WINDOWS ? "Exit monitor with the console"
				: "Always on top", null);

		browserButton2 = button(new AAButton(), "Browse...", e -> {
			// The path is copied only when the dialog is approved. Cancelling leaves the current
			// save folder untouched.
			if (getSaveDialog() == JFileChooser.APPROVE_OPTION) {
				saveTextField.setText(fDialog.getSelectedFile().getPath());
			}
		});
		jButton1 = button(new AAButton(), "Test connection", e -> testConnection());
		okBut = button(new AAButton(), "OK", this::okButActionPerformed);
		applyBut = button(new AAButton(), "Apply", this::applyButActionPerformed);
		cancelBut = button(new AAButton(), "Cancel", e -> dispose());

		JPanel save = new JPanel(new BorderLayout());
		save.add(saveTextField);
		save.add(browserButton2, BorderLayout.EAST);

		jPanel1 = grid("Web server", useHttpsLabel, flow(useHttpRadio, useHttpsRadio), webPortLabel,
				webPortTextField, shutdownportLabel, shutdownportTextField, ajpportLabel, ajpportTextField);
		jPanel2 = grid("Software update", downloadLabel, downloadTextField, savepathLabel, save);
		// The 14 cells fill seven rows: proxy and detect boxes, address, port, authentication with
		// an empty cell, user, password, then an empty cell with the test button. Each null keeps
		// the next label in the left column.
		jPanel3 = grid("Proxy", jCheckBox1, jCheckBox2, hostIPLabel, hostIPTextField, portLabel,
				portTextField, jCheckBox3, null, jLabel5, jTextField3, jLabel6, jPasswordField1, null,
				flow(jButton1));
		// autoRadio and manuallyRadio act on Windows only
		JPanel console = MyConstants.IS_OS_WINDOWS ? grid("Console", jLabel7, flow(autoRadio,
				manuallyRadio), jCheckBox4, null) : grid("Console", jCheckBox4, null);

		JPanel content = new JPanel();
		// Stacks the four panels top to bottom. The empty border leaves no gap at the bottom
		// because the button row follows.
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
		content.add(jPanel1);
		content.add(jPanel2);
		content.add(jPanel3);
		content.add(console);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okBut);
		buttons.add(applyBut);
		buttons.add(cancelBut);
		// With no constraint, the panels take the centre of the frame's BorderLayout, and the
		// buttons sit below them.
		add(content);
		add(buttons, BorderLayout.SOUTH);

		setTitle("Configuration");
		// Disposing on close is what lets getInstance detect a closed window and rebuild it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setInitValue();
		pack();
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * The proxy fields and the authentication box follow the proxy box, user and password follow
	 * the authentication box while the proxy is used.
	 */
	private void enableProxy() {
		boolean proxy = jCheckBox1.isSelected();
		// Authentication counts only while the proxy is on. For example, with the proxy box
		// cleared and the authentication box ticked, auth is false, so user and password are
		// disabled even though the box keeps its tick.
		boolean auth = proxy && jCheckBox3.isSelected();
		hostIPLabel.setEnabled(proxy);
		portLabel.setEnabled(proxy);
		hostIPTextField.setEnabled(proxy);
		portTextField.setEnabled(proxy);
		jCheckBox3.setEnabled(proxy);
		jLabel5.setEnabled(auth);
		jLabel6.setEnabled(auth);
		jTextField3.setEnabled(auth);
		jPasswordField1.setEnabled(auth);
	}

	private static AALabel label(String text) {
		AALabel label = new AALabel();
		label.setText(text);
		return label;
	}

	/**
	 * Returns the same button with its own type, so callers can assign it to a field of that type.
	 * A null listener attaches nothing.
	 */
	private static <T extends AbstractButton> T button(T button, String text, ActionListener listener) {
		button.setText(text);
		if (listener != null) {
			button.addActionListener(listener);
		}
		return button;
	}

	private static void group(AbstractButton... buttons) {
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton button : buttons) {
			group.add(button);
		}
	}

	private static JPanel flow(Component... components) {
		// With zero gaps, the row takes no more space than its components inside a grid cell.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (Component component : components) {
			panel.add(component);
		}
		return panel;
	}

	/** A titled panel of rows of two cells; null leaves a cell empty. */
	private static JPanel grid(String title, Component... cells) {
		// Zero rows lets GridLayout work out the row count from the cells: 14 cells make 7 rows. A
		// null becomes an empty JLabel because the layout places components strictly in order.
		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 2));
		panel.setBorder(BorderFactory.createTitledBorder(title));
		for (Component cell : cells) {
			panel.add(cell == null ? new JLabel() : cell);
		}
		return panel;
	}
}
