/*
 * Paints the panel top to bottom with vertical gradients between consecutive colors. setColors
 * replaces the list, which defaults to white fading to light gray.
 */
package com.bralevex.goldbee.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class VerticalGradientColorPanel extends JPanel {
    private Color[] colors = {Color.white,Color.LIGHT_GRAY};

    public void setColors(Color[] colors) {
        this.colors = colors;
    }
    
    public Color[] getColors() {
        return this.colors;
    }

    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        int w = getWidth();
        int h = getHeight();

        
        if(colors.length > 1){
            // Splits the height into colors.length - 1 bands of equal size, each fading from one
            // color to the next. With height 100 and three colors, d is 50, so the bands start at
            // 0 and 50.
            int d = h / (colors.length-1);
            for(int i=1;i<colors.length;i++){
                Color color1 = colors[i-1];
                Color color2 = colors[i];
                int y1 = (i-1)*d;
                int y2 = y1 + d;
                GradientPaint gp = new GradientPaint(0, y1, color1, 0, y2, color2);
                g2d.setPaint(gp);
                g2d.fillRect(0, y1, w, y2);
            }
        }
        else {
            // A single color gives a uniform fill over the whole panel.
            GradientPaint gp = new GradientPaint(0, 0, colors[0],  0,h, colors[0]);
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, w, h);
        }
    }
}
