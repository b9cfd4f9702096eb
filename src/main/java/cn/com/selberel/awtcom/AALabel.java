/*
 * Paints a Swing label whose text is drawn with anti-aliasing.
 */
package cn.com.selberel.awtcom;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A JLabel that draws its text anti-aliased.
 */
public class AALabel extends JLabel {

	private static final long serialVersionUID = 1L;

	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The hint is set before the standard painting runs, so the text is drawn with it.
		super.paintComponent(g);
	}
}
