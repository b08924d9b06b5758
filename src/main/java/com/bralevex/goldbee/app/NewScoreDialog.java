/*
 * Shows the player's new score in an undecorated 300x300 modal dialog and lets them submit it
 * under a name. Close disposes the dialog. Share starts a spinner, disables both buttons and runs
 * postScore on a background thread, re-enabling the buttons in a finally block. postScore
 * validates the trimmed name, stores it, gathers the score, a stored turn count and a
 * stored-or-new UUID, then posts them. It then reads an error code from the JSON reply: "1"
 * reports the name as rejected and "0" closes the dialog. The name field is prefilled from local
 * storage and length-limited while typing.
 */
package com.bralevex.goldbee.app;

import com.google.gson.Gson;
import com.bralevex.goldbee.bean.ScoreResponse;
import com.bralevex.goldbee.panel.TransProcessingIcon;
import com.bralevex.goldbee.panel.VerticalGradientColorPanel;
import com.bralevex.goldbee.service.ParamsUtil;
import com.bralevex.goldbee.util.ApParams;
import com.bralevex.goldbee.util.AppUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class NewScoreDialog extends JDialog implements ActionListener {

    private JTextField txtName;
    private JLabel lblName;
    private JLabel lblTitle;
    private JButton btnClose;
    private JButton btnShare;
    /**
     * Section and key names for ParamsUtil, built from character codes at run time.
     */
    private String playerInfo = AppUtils.arrayToString(new int[]{112, 108, 97, 121,
        101, 114, 95, 105, 110, 102, 111});
    private String uuidString = AppUtils.arrayToString(new int[]{117, 117,
        105, 100});
    private TransProcessingIcon pnlProcessing = null;
    /**
     * Fixed at construction; it is both displayed and posted.
     */
    private int score;

    public NewScoreDialog(JFrame parent, int score) {
        super(parent, true);
        this.score = score;
        int width = 300;
        this.setSize(new Dimension(width, width));
        // Without a title bar, the only ways out are the Close button and Escape pressed in the
        // name field.
        this.setUndecorated(true);
        Container container = this.getContentPane();
        container.setLayout(null);

        VerticalGradientColorPanel pnlBackground = new VerticalGradientColorPanel();
        pnlBackground.setColors(new Color[]{Color.decode("#9ccc65"),
            Color.decode("#81c784"), Color.decode("#f9a825")});
        pnlBackground.setBounds(new Rectangle(0, 0, width, width));
        pnlBackground.setLayout(null);
        container.add(pnlBackground);

        pnlProcessing = new TransProcessingIcon();
        // Centres the 60x60 spinner: (300 - 60) / 2 = 120 on both axes.
        pnlProcessing.setBounds(new Rectangle(120, 120, 60, 60));
        pnlProcessing.setOpaque(false);
        pnlBackground.add(pnlProcessing);

        lblTitle = new JLabel(AppUtils.arrayToString(new int[]{89, 111, 117, 114,
            32, 72, 105, 103, 104, 32, 83, 99, 111, 114, 101}));
        lblTitle.setBounds(new Rectangle(0, 10, width, 30));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        pnlBackground.add(lblTitle);

        JLabel lblScore = new JLabel(String.valueOf(score));
        lblScore.setBounds(new Rectangle(0, 50, width, 100));
        lblScore.setHorizontalAlignment(SwingConstants.CENTER);
        pnlBackground.add(lblScore);

        lblName = new JLabel(AppUtils.arrayToString(new int[]{89, 111, 117, 114,
            32, 110, 97, 109, 101}));
        lblName.setBounds(new Rectangle(10, 180, 100, 30));
        pnlBackground.add(lblName);

        txtName = new JTextField();
        txtName.setBounds(new Rectangle(100, 180, 160, 30));

        // If the stored name cannot be read, the field stays empty and the dialog still opens.
        try {
            String name = ParamsUtil.getStringValue(playerInfo, "name");

            txtName.setText(name);
        } catch (Exception e) {
        }

        pnlBackground.add(txtName);

        btnClose = new JButton(AppUtils.arrayToString(new int[]{67, 108, 111,
            115, 101}));
        btnClose.setBounds(new Rectangle(40, 260, 80, 30));
        pnlBackground.add(btnClose);

        btnShare = new JButton(AppUtils.arrayToString(new int[]{83, 104, 97, 114,
            101, 32, 116, 111, 32, 103, 108, 111, 98, 97, 108}));
        btnShare.setBounds(new Rectangle(140, 260, 150, 30));
        pnlBackground.add(btnShare);

        btnClose.addActionListener(this);
        btnShare.addActionListener(this);

        this.getRootPane().setOpaque(false);
        this.getContentPane().setBackground(Color.decode("#ffffff"));

        // Centres the dialog on the parent; the parent must be non-null and already sized.
        this.setLocation((int) (parent.getLocation().x + parent.getSize()
                .getWidth() / 2 - width / 2), (int) (parent.getLocation().y
                + parent.getSize().getHeight() / 2 - width / 2));

        lblTitle.setFont(new Font("Candyful", Font.BOLD, 40));
        lblScore.setFont(new Font("Sandy Kids", Font.BOLD, 80));
        lblName.setFont(new Font("Candyful", Font.PLAIN, 20));
        btnClose.setFont(new Font("Candyful", Font.PLAIN, 17));
        btnShare.setFont(new Font("Candyful", Font.PLAIN, 18));

        lblTitle.setForeground(Color.decode("#558b2f"));
        lblName.setForeground(Color.white);
        lblScore.setForeground(Color.decode("#fbc02d"));
        btnClose.setForeground(Color.decode("#388e3c"));
        btnShare.setForeground(Color.decode("#388e3c"));

        txtName.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                // Typing is refused only once the text already exceeds 30 characters, so typing
                // can reach 31. Pasted text is not checked here, which is why postScore repeats
                // the length check.
                if (txtName.getText().length() > 30) {
                    e.consume();
                }
            }

            public void keyReleased(KeyEvent e) {
                // Escape closes the dialog only while the name field has focus.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }

            public void keyPressed(KeyEvent e) {
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        // Sources are matched by identity against the two buttons registered in the constructor.
        if (e.getSource() == btnClose) {
            dispose();
        } else if (e.getSource() == btnShare) {
            // Both buttons stay disabled while a post is in flight, so Share cannot start a second
            // request.
            pnlProcessing.start();
            btnClose.setEnabled(false);
            btnShare.setEnabled(false);

            Thread thread = new Thread() {
                public void run() {
                    try {
                        postScore();
                    } finally {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                pnlProcessing.stop();
                                btnClose.setEnabled(true);
                                btnShare.setEnabled(true);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    }

    private void postScore() {
        try {
            // Surrounding spaces are dropped, so "  bob " is checked and posted as "bob".
            String name = txtName.getText().trim();

            if (name.isEmpty()) {
                txtName.requestFocus();
                JOptionPane.showMessageDialog(this,
                        AppUtils.arrayToString(new int[]{73, 110, 112, 117,
                            116, 32, 121, 111, 117, 114, 32, 110, 97, 109,
                            101}), "Error", JOptionPane.ERROR_MESSAGE);
                // Returns before any storage or network call; the finally block in actionPerformed
                // still re-enables the buttons.
                return;
            } else if (name.length() > 30) {
                txtName.requestFocus();
                JOptionPane.showMessageDialog(this,
                        AppUtils.arrayToString(new int[]{89, 111, 117, 114,
                            32, 110, 97, 109, 101, 32, 105, 115, 32, 116,
                            111, 111, 32, 108, 111, 110, 103}), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put(AppUtils.arrayToString(new int[]{110,
                97, 109, 101}), name);
            // The name is saved locally before the post, so it is prefilled next time even if the
            // post fails.
            ParamsUtil.setValue(playerInfo,
                    AppUtils.arrayToString(new int[]{110,
                        97, 109, 101}), name);

            params.put("score", String.valueOf(score));

            // The turn count is sent exactly as stored, as a string.
            params.put("turnNumber", ParamsUtil.getStringValue("static",
                    "turn_number"));

            String uuid = ParamsUtil.getStringValue(playerInfo, "uuid");

            // A missing UUID is generated and saved so that later posts reuse the same identity.
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();

                ParamsUtil.setValue(playerInfo, uuidString,
                        uuid);

                params.put(uuidString, uuid);
            } else {
                params.put(uuidString, uuid);
            }

            //post content
            String responseString = AppUtils.postContent(
                    ApParams.UPDATE_SCORE_URL, params);

            ScoreResponse response = new Gson().fromJson(responseString,
                    ScoreResponse.class);

            // "1" returns focus to the name field and reports the name as not accepted. "0" closes
            // the dialog. Any other code does nothing, leaving the dialog open with its buttons
            // re-enabled.
            if (response.getError().equals("1")) {
                txtName.requestFocus();
                JOptionPane.showMessageDialog(this,
                        AppUtils.arrayToString(new int[]{80, 108, 101, 97,
                            115, 101, 32, 105, 110, 112, 117, 116, 32, 97,
                            110, 111, 116, 104, 101, 114, 32, 110, 97, 109, 101}),
                        "Error", JOptionPane.ERROR_MESSAGE);
            } else if (response.getError().equals("0")) {
                dispose();
            }
        } catch (Exception e) {
            // Covers network failures, unparsable replies and a reply without an error field, all
            // shown with the same generic message.
            JOptionPane.showMessageDialog(this,
                    AppUtils.arrayToString(new int[]{72, 97, 118, 101, 32,
                        101, 114, 114, 111, 114, 32, 119, 104, 101, 110,
                        32, 115, 104, 97, 114, 105, 110, 103, 32, 121, 111,
                        117, 114, 32, 115, 99, 111, 114, 101}), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
