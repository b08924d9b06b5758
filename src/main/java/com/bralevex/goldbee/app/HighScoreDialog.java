/*
 * Displays a leaderboard fetched from a server in a modal 500x780 dialog with a gradient
 * background and absolute positioning. When the window opens, a spinner starts and a background
 * thread calls getTop10List. That method reads or creates a stored player UUID, posts it, parses
 * the JSON reply into a rank and a score list, then hands row building to the Swing event thread.
 * The spinner is stopped in a finally block whether or not the fetch succeeds. All rows, including
 * the highlighted player row, are added to pnlBackground, which holds every visible component.
 */
package com.bralevex.goldbee.app;

import com.google.gson.Gson;
import com.bralevex.goldbee.bean.HighScore;
import com.bralevex.goldbee.bean.ScoreList;
import com.bralevex.goldbee.panel.TransProcessingIcon;
import com.bralevex.goldbee.panel.VerticalGradientColorPanel;
import com.bralevex.goldbee.service.ParamsUtil;
import com.bralevex.goldbee.util.ApParams;
import com.bralevex.goldbee.util.AppUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class HighScoreDialog extends JDialog {

    private static final long serialVersionUID = 7570098309014221965L;
    /**
     * Section and key names passed to ParamsUtil, built from character codes at run time; the same
     * pair is used both to read and to store the player's UUID.
     */
    private String playerInfo = AppUtils.arrayToString(new int[]{112, 108, 97, 121, 101, 114, 95, 105, 110, 102, 111});
    private String uuidString = AppUtils.arrayToString(new int[]{117, 117, 105, 100});
    /**
     * Shared by every name and score row; fmt is measured from this font so that score labels can
     * be right-aligned.
     */
    public final Font SCORE_FONT = new Font("Sandy Kids", Font.BOLD, 40);
    public final int width = 500;
    public final int height = 780;
    private JLabel lblTitle;
    private VerticalGradientColorPanel pnlBackground = null;
    private TransProcessingIcon pnlProcessing = null;
    private FontMetrics fmt = null;

    public HighScoreDialog(Frame parent) {
        super(parent, true);
        this.setSize(new Dimension(width, height));
        this.setResizable(false);
        this.getContentPane().setBackground(Color.decode("#ffffff"));
        this.setLocation((int) (parent.getLocation().x + parent.getSize().getWidth() / 2 - width / 2), (int) (parent.getLocation().y + parent.getSize().getHeight() / 2 - height / 2));
        // With a null layout, every child must be given explicit bounds or it will not appear.
        this.getContentPane().setLayout(null);

        pnlProcessing = new TransProcessingIcon();
        pnlBackground = new VerticalGradientColorPanel();
        pnlBackground.setColors(new Color[]{Color.decode("#9ccc65"), Color.decode("#81c784"), Color.decode("#f9a825")});
        pnlBackground.setBounds(new Rectangle(0, 0, width, height));
        pnlBackground.setLayout(null);
        // Centres the 60x60 spinner horizontally: (500 - 60) / 2 = 220, at y=300.
        pnlProcessing.setBounds(new Rectangle((width - 60) / 2, 300, 60, 60));
        pnlProcessing.setOpaque(false);
        pnlBackground.add(pnlProcessing);
        this.getContentPane().add(pnlBackground);

        lblTitle = new JLabel(AppUtils.arrayToString(new int[]{84, 111, 112, 32, 49, 48, 32, 112, 108, 97, 121, 101, 114, 115}));
        lblTitle.setBounds(new Rectangle(0, 10, width, 50));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        pnlBackground.add(lblTitle);

        // Metrics are read once here and later used on the event thread to size each score label
        // to its text.
        fmt = this.getFontMetrics(SCORE_FONT);

        lblTitle.setFont(new Font("Candyful", Font.BOLD, 30));
        lblTitle.setForeground(Color.decode("#558b2f"));

        // Starting the fetch from windowOpened lets it run while the modal dialog is shown,
        // because code after setVisible in the caller would only run once the dialog closed.
        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                pnlProcessing.start();

                // The network call runs off the event thread so the spinner can keep animating.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            getTop10List();
                        } finally {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    pnlProcessing.stop();
                                }
                            });
                        }
                    }
                };
                thread.start();
            }
        });
    }

    private void getTop10List() {
        try {
            HashMap<String, String> params = new HashMap<>();

            // If no UUID is stored, a random one is generated and persisted so later requests
            // reuse it; either way it is the only request parameter.
            String uuid = ParamsUtil.getStringValue(playerInfo, uuidString);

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
                    ApParams.TOP10_URL, params);

            // A reply that cannot be parsed, or that yields null, raises an exception that falls
            // to the catch block below.
            ScoreList response = new Gson().fromJson(responseString,
                    ScoreList.class);
            int rank = response.getRank();
            ArrayList<HighScore> list = response.getList();
            
            // Components are created and added on the event thread. rank and list are captured as
            // effectively final locals.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Rows start at y=50 and step 60 px, so row i sits at 50 + 60i and the tenth
                    // at 590.
                    int top = 50;
                    int leftName = 20;
                    for (int i = 0; i < list.size(); i++) {
                        HighScore score = list.get(i);

                        JLabel lblName = new JLabel((i + 1) + ".   " + score.getName());
                        JLabel lblScore = new JLabel(String.valueOf(score.getScore()));

                        lblScore.setFont(SCORE_FONT);
                        lblName.setFont(SCORE_FONT);

                        lblName.setBounds(new Rectangle(leftName, top, 300, 50));
                        int scoreWidth = fmt.stringWidth(lblScore.getText());
                        // Right-aligns the score so that it ends 50 px before the right edge. For
                        // example, a text width of 80 gives x = 500 - 80 - 50 = 370.
                        lblScore.setBounds(new Rectangle(width - scoreWidth - 50, top, scoreWidth, 50));

                        // rank is 1-based, so it is compared with i + 1; the player's own row is
                        // drawn in red.
                        if (i + 1 != rank) {
                            lblName.setForeground(Color.decode("#607d8b"));
                            lblScore.setForeground(Color.decode("#607d8b"));
                        } else {
                            lblName.setForeground(Color.RED);
                            lblScore.setForeground(Color.RED);
                        }

                        pnlBackground.add(lblName);
                        pnlBackground.add(lblScore);
                        top += 60;
                    }

                    try {
                        // When the player ranks beyond the shown rows, an ellipsis row is added,
                        // followed by the player's row built from locally stored name and score
                        // rather than from the reply. After ten rows top is 650, so the ellipsis
                        // sits at 620 and the player row at 670.
                        if (rank > 10 && list.size() > 0) {
                            top -= 30;

                            JLabel lblName = new JLabel(" ..........");
                            lblName.setFont(SCORE_FONT);
                            lblName.setBounds(new Rectangle(leftName, top, 300, 50));
                            pnlBackground.add(lblName);
                            top += 50;

                            String maxScore = ParamsUtil.getStringValue("static", "score");
                            String name = ParamsUtil.getStringValue(playerInfo, "name");
                            lblName = new JLabel(rank + ".   " + name);
                            JLabel lblScore = new JLabel(maxScore);

                            lblScore.setFont(SCORE_FONT);
                            lblName.setFont(SCORE_FONT);

                            lblName.setBounds(new Rectangle(leftName, top, 300, 50));
                            int scoreWidth = fmt.stringWidth(lblScore.getText());
                            lblScore.setBounds(new Rectangle(width - scoreWidth - 50, top, scoreWidth, 50));

                            lblName.setForeground(Color.RED);
                            lblScore.setForeground(Color.RED);

                            pnlBackground.add(lblName);
                            pnlBackground.add(lblScore);
                        }
                    } catch (Exception e) {
                        //ignore error
                    }

                    // An empty list adds nothing, leaving only the title and no repaint.
                    if (list.size() > 0) {
                        pnlBackground.repaint();
                    }
                }
            });
        } catch (Exception e) {
            // Shows an error dialog on any failure in storage access, posting or parsing; the
            // leaderboard area stays empty.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(HighScoreDialog.this,
                            AppUtils.arrayToString(new int[] { 67, 97, 110, 110, 111, 116, 32, 103, 101, 116, 32, 84, 111, 112, 32, 49, 48, 32, 98, 111, 97, 114, 100 }),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
