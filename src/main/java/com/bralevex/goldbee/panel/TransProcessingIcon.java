/*
 * Shows a spinning processing image. A Swing timer advances an angle and requests repaints, and
 * paintComponent draws the 40 by 40 icon rotated by that angle. start and stop switch both the
 * timer and the panel's visibility.
 */
package com.bralevex.goldbee.panel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class TransProcessingIcon extends JPanel {

	private int angle = 0;
	private ImageIcon icon = null;
	private JLabel lblIcon = new JLabel();
	private Timer timer = null;

	public TransProcessingIcon() {

	    Image img = getResourceImage("/images/processing_60.png", 40, 40);
		icon = new ImageIcon(img);
		lblIcon.setIcon(icon);

		// Fires every 2 ms and adds 4 degrees per tick, wrapping to 0 only once past 360. For
		// example, 356 becomes 360, which is kept, and the next tick gives 364, which resets to 0.
		timer = new Timer(2, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				angle += 4;
				if (angle > 360) {
					angle = 0;
				}
				repaint();
			}
		});
	}

	public void start() {
		timer.start();
		this.setVisible(true);
	}

	public void stop() {
		timer.stop();
		this.setVisible(false);
	}
	
	private Image getResourceImage(String path, int width, int height) {
        URL url = getClass().getResource(path);
        return new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g.create();

		int x = this.getWidth() / 2;
		int y = 30;

		// Rotates about the panel's horizontal centre at y 30. That is the centre of the icon
		// drawn below at y 10 with height 40.
		g2d.rotate(Math.toRadians(angle), x, y);
		x = (this.getWidth()-40) / 2;
		y = 10;

		icon.paintIcon(this, g2d, x, y);

		g2d.dispose();
	}

}
