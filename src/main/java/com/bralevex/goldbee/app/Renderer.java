/*
 * The game's drawing surface. TardyBee repaints it every tick, and it draws the scene through
 * TardyBee.repaint once TardyBee.flappyBee is set; the timer starts before that, so until then it
 * draws nothing.
 */
package com.bralevex.goldbee.app;

import java.awt.Graphics;

import javax.swing.JPanel;

public class Renderer extends JPanel {

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (TardyBee.flappyBee != null) {
			TardyBee.flappyBee.repaint(g);
		}
	}
}
