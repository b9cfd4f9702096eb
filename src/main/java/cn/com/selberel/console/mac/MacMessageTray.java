/*
 * Shows a caption and a text in an always-on-top borderless window near the screen's lower-right
 * corner and hides it after five seconds. Each new message replaces the old one and restarts the
 * countdown.
 */
package cn.com.selberel.console.mac;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * A small window above the panel that shows the console's messages for a few seconds.
 */
public class MacMessageTray extends JWindow {

	private static final long serialVersionUID = -2893713570541176327L;

	private final JLabel captionLabel = new JLabel();

	private final JLabel textLabel = new JLabel();

	private final Timer hideTimer = new Timer(5000, e -> setVisible(false));

	public MacMessageTray() {
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.setBorder(BorderFactory.createEtchedBorder());
		captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD));
		panel.add(captionLabel);
		panel.add(textLabel);
		add(panel);
		setAlwaysOnTop(true);
		hideTimer.setRepeats(false);
	}

	public void displayMessage(String caption, String text) {
		captionLabel.setText(caption);
		textLabel.setText(text);
		// pack comes first so that getWidth and getHeight reflect the new text when the position
		// is worked out.
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the window 20 px from the right edge and 300 px above the bottom; on a 1920x1080
		// screen, a 200x50 window lands at 1700, 730.
		setLocation(screen.width - getWidth() - 20, screen.height - getHeight() - 300);
		setVisible(true);
		hideTimer.restart();
	}
}
