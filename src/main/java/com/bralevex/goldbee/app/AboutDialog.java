/*
 * Shows a modal, fixed-size white dialog with the application name and version in an HTML label
 * above a Close button, centred over its parent frame. The constructor builds the whole layout,
 * and the dialog listens to its own button, so any action it receives disposes the window.
 */
package com.bralevex.goldbee.app;

import com.bralevex.goldbee.util.ApParams;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = -5358831033283647317L;

    public AboutDialog(Frame parent) {
        super(parent, true);
        this.getContentPane().setLayout(new GridBagLayout());
        this.setResizable(false);
        this.getContentPane().setBackground(Color.decode("#ffffff"));
        this.setTitle("About");

        JLabel about = new JLabel("<html><font size=5>" + ApParams.APP_NAME + "</font><br><br>" + ApParams.APP_VERSION + "<br>Author: Jane Doe<br>Email: jane.doe@mail.example</html>");
        about.setFont(new Font("Arial", Font.PLAIN, 12));
        about.setHorizontalAlignment(SwingConstants.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(this);

        // One constraints object is reused for both cells, so every field set for the label cell
        // must be reset before the button is added. The label row takes all spare space, while the
        // button keeps its preferred size plus 10 px of extra height and 10 px insets.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        this.getContentPane().add(about, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.ipady = 10;
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.NONE;
        this.getContentPane().add(close, gbc);

        int size = 400;
        this.setSize(new Dimension(size, size));
        // Centres the 400x400 dialog on the parent. For example, a parent at x=100 with width 800
        // gives 100 + 400 - 200 = 300. The parent must be non-null and already sized.
        this.setLocation((int) (parent.getLocation().x + parent.getSize().getWidth() / 2 - size / 2), (int) (parent.getLocation().y + parent.getSize().getHeight() / 2 - size / 2));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the Close button is registered, so every action closes the dialog.
        dispose();
    }
}
