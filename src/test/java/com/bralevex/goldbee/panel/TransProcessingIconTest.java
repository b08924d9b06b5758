/*
 * Prints the icon as a container would place it: the origin is moved 140 to the right in a 200 by
 * 60 image whose pixels start black.
 */
package com.bralevex.goldbee.panel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TransProcessingIconTest {

	@Test
	void theIconIsDrawnWhereItsContainerPlacesThePanel() {
		TransProcessingIcon icon = new TransProcessingIcon();
		icon.setBackground(Color.WHITE);
		icon.setSize(60, 60);
		BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.translate(140, 0);
		icon.print(g);
		g.dispose();
		// x 170 is 140 + 30, the centre of the panel.
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(170, 30), "icon inside the panel");
		assertEquals(0, image.getRGB(30, 30) & 0xffffff, "nothing at the container's origin");
	}
}
