/*
 * A Swing flying game in one class. A 20 ms timer calls actionPerformed, which moves the pipe
 * rectangles left, applies gravity to the player rectangle, counts points, detects collisions and
 * asks the renderer to repaint. repaint(Graphics) draws the scene from that shared state. A left
 * click or releasing the Up key calls jump, which starts a round, flaps, or resets after a game
 * over. The turn count and best score are loaded through ParamsUtil at startup and written when a
 * round ends. Popup menu items share actionPerformed with the timer and are told apart by their
 * source type.
 */
package com.bralevex.goldbee.app;

import com.bralevex.goldbee.service.ParamsUtil;
import com.bralevex.goldbee.util.ApParams;
import com.bralevex.goldbee.util.AppUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TardyBee implements ActionListener, MouseListener, KeyListener {
	/**
	 * Each menu item stores one of these keys through setName, and actionMenu compares against
	 * them to choose what to open.
	 */
	private final String YOUR_SCORE_MENU = "your_score";
	private final String HIGH_SCORE_MENU = "high_score";
	private final String DOWNLOAD_MENU = "download";
	private final String ABOUT_MENU = "about";
	
	public static TardyBee flappyBee;
	
	public final Font SCORE_FONT = new Font("Arial", Font.BOLD, 20);
	public final Font PLAYING_SCORE_FONT = new Font("Sandy Kids", Font.BOLD, 80);
	public final Font STATEMENT_FONT = new Font("Beachday", Font.BOLD, 80);
	
	/**
	 * The frame size in pixels; pipe placement, ground position and caption centering are all
	 * computed from it.
	 */
	public final int WIDTH = 800, HEIGHT = 800;
	public final int ACTOR_SIZE = 48;
	public final int PIPE_WIDTH = 100, PIPE_HEIGHT = 500;
	public final int GROUND_WIDTH = 660, GROUND_HEIGHT = 120;

	
	public Renderer renderer;
	
	/**
	 * The player hitbox. Its x stays at 376 and changes only when a collision pushes it against a
	 * pipe's side.
	 */
	public Rectangle bird;
	/**
	 * Pipes are stored in pairs, the bottom pipe first and then the top pipe. A top pipe is always
	 * recognised by y == 0.
	 */
	public ArrayList<Rectangle> columns;
	
	public Random rand;
	
	public long ticks;
	
	/**
	 * Vertical speed in pixels per tick, where positive means down. Gravity adds 2 only while it
	 * is below 15, so it tops out at 16.
	 */
	int yMotion;
	
	int score;
	
	public boolean gameOver;
	
	public boolean started = false;
	
	private static JFrame jframe;
	
	private JLabel lblMenu = new JLabel("=");

	public Image actor;
	public Image actorUp;
	public Image actorDown;
	private Image pipeUp;
	private Image pipeDown;
	private Image ground;
	private Image groundMain;
	private Image bgImage;
	
	private boolean playingSound = false;
	/**
	 * Stops the ground-hit sound from repeating while the player rests on the ground. Each flap
	 * clears it again.
	 */
	private boolean playingGroundSound = false;
	
	private Clip hitSound;
	private Clip hitGroundSound;
	private Clip flyingSound;
	private Clip scoreSound;

	private int turnNumber = 0;
	
	private int maxScore = 0;
	
	private FontMetrics fmt = null;
	private FontMetrics fmtStatement;
	
	/**
	 * flyingUp chooses the upward or downward sprite. lastUp is the y position at the last flap.
	 */
	private boolean flyingUp = false;
	private int lastUp = 0;
	
	/**
	 * A look-and-feel failure is only printed, and the game still starts.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		flappyBee = new TardyBee();
	}
	
	public TardyBee() {
		jframe = new JFrame();
		// A 20 ms delay gives about 50 ticks a second. Each tick calls actionPerformed on the
		// event thread.
		Timer timer = new Timer(20, this);
		
		jframe.setIconImage(getResourceImage("/images/bee.png", 64, 64));
		renderer = new Renderer();
		rand = new Random();
		jframe.add(renderer);
		jframe.setResizable(false);
		jframe.setTitle(ApParams.APP_NAME + " (" + ApParams.APP_VERSION + ")");
		jframe.setSize(WIDTH, HEIGHT);
		// Game input goes to the frame. The menu label gets its own listener in initialMenus.
		jframe.addMouseListener(this);
		jframe.addKeyListener(this);

		// Add the menu
		renderer.setLayout(null);
		lblMenu.setForeground(Color.WHITE);
		lblMenu.setFont(new Font("Arial", Font.PLAIN, 30));
		lblMenu.setOpaque(false);
		lblMenu.setBounds(new Rectangle(10, 10, 30, 30));
		renderer.add(lblMenu);
		
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();
        
        // Centres the frame on screen; for example, a 1920x1080 screen gives (560, 140).
        jframe.setLocation((int)Math.round((width-WIDTH)/2.0), (int)Math.round((height-HEIGHT)/2.0));
		
		// The start position is 800/2 - 48/2 = 376 on both axes.
		bird = new Rectangle(WIDTH/2-ACTOR_SIZE/2, HEIGHT/2-ACTOR_SIZE/2, ACTOR_SIZE, ACTOR_SIZE);
		columns = new ArrayList<Rectangle>();

		// Fonts are registered before the font metrics below are taken from the frame.
		registerFonts();
		initImages();
		initStatic();
		fmt = jframe.getFontMetrics(SCORE_FONT);
		fmtStatement = jframe.getFontMetrics(STATEMENT_FONT);

		// Four calls create four pipe pairs, with their left edges at x = 900, 1500, 2100 and
		// 2700.
		addColumn(true);
		addColumn(true);
		addColumn(true);
		addColumn(true);
		
		initSounds();
		
		jframe.setVisible(true);
		
		timer.start();
		
		initialMenus();	
	}

	private void initialMenus() {
		JPopupMenu contextMenu = new JPopupMenu("context");
		contextMenu.add(makeMenuItem("Your score", YOUR_SCORE_MENU));
		contextMenu.add(makeMenuItem("Score board", HIGH_SCORE_MENU));
		contextMenu.add(makeMenuItem("Download", DOWNLOAD_MENU));
		contextMenu.add(makeMenuItem("About", ABOUT_MENU));
		
		MouseListener mouseListener = new MouseAdapter() {
             @Override
             public void mousePressed(MouseEvent e) { checkPopup(e);}

             @Override
             public void mouseClicked(MouseEvent e) { checkPopup(e);}

             @Override
             public void mouseReleased(MouseEvent e){ checkPopup(e);}

             // The popup opens on any press, click or release over the label, whatever mouse
             // button is used.
             private void checkPopup(MouseEvent e) {
                     contextMenu.show(e.getComponent(), e.getX(), e.getY());
             }
        };


		lblMenu.addMouseListener(mouseListener);
	}
	
	private JMenuItem makeMenuItem(String label, String name) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(this);
		item.setFont(new Font("Arial", Font.PLAIN, 12));
		item.setName(name);
		return item;
	}

	/**
	 * If one load throws, the exception is printed, and every image after it in this list stays
	 * null.
	 */
	private void initImages() {
		try {
			actor = getResourceImage("/images/bee.png", ACTOR_SIZE, ACTOR_SIZE);
			actorUp = getResourceImage("/images/bee_up.png", ACTOR_SIZE, ACTOR_SIZE);
			actorDown = getResourceImage("/images/bee_down.png", ACTOR_SIZE, ACTOR_SIZE);
			pipeUp = getResourceImage("/images/pipe.png", PIPE_WIDTH, PIPE_HEIGHT);
			pipeDown = getResourceImage("/images/pipedown.png", PIPE_WIDTH, PIPE_HEIGHT);
			ground = getResourceImage("/images/ground_main.png", GROUND_WIDTH, GROUND_HEIGHT);
			groundMain = getResourceImage("/images/ground_main.png", WIDTH+100, GROUND_HEIGHT);
			bgImage = getResourceImage("/images/bg/bg_010.png", WIDTH, 680);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	private Image getResourceImage(String path, int width, int height) {
		URL url = getClass().getResource(path);
		return new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	private Image getResourceImage(String path) {
		URL url = getClass().getResource(path);
		return new ImageIcon(url).getImage();
	}

	private void initSounds() {
		hitSound = getClip("/sounds/hit.wav");
		hitGroundSound = getClip("/sounds/hit_ground.wav");
		flyingSound = getClip("/sounds/flying.wav");
		scoreSound = getClip("/sounds/score.wav");		
	}

	/**
	 * On any exception the remaining values keep their defaults of 0. If the first read fails,
	 * both stay 0.
	 */
	private void initStatic() {
		try {
			turnNumber = ParamsUtil.getIntValue("static", "turn_number");
			maxScore = ParamsUtil.getIntValue("static", "score");
		} catch (Exception noProfile) {
		}
	}

	/**
	 * The gap is 400 - 5*score while score is below 50, and 300 from then on. The bottom pipe
	 * height is 50 to 349. The opening between the pipes is space - 120; for example, with score
	 * 10 and height 200, the bottom pipe spans y 480..680, the top pipe ends at 250, and the
	 * opening is 230 px.
	 */
	public void addColumn(boolean start) {
		int space = 300;
		
		// Change the space according to the score
		if (score < 50) {
			space = 400 - score * 5;
		}
		int height = 50 + rand.nextInt(300);
		
		if (start) {
			// The x offset uses the list size before the first add and size - 1 before the second,
			// so both pipes of a pair share the same x and pairs are 600 px apart.
			columns.add(new Rectangle(WIDTH + PIPE_WIDTH + columns.size() * 300, HEIGHT - height - GROUND_HEIGHT, PIPE_WIDTH, height));
			columns.add(new Rectangle(WIDTH + PIPE_WIDTH + (columns.size() - 1) * 300, 0, PIPE_WIDTH, HEIGHT - height - space));
		} else {		
			// A new pair is placed 600 px right of the last stored rectangle, which is the newest
			// top pipe. The second add copies the x of the bottom pipe just added.
			columns.add(new Rectangle(columns.get(columns.size() - 1).x + 600, HEIGHT - height - GROUND_HEIGHT, PIPE_WIDTH, height));
			columns.add(new Rectangle(columns.get(columns.size() - 1).x, 0, PIPE_WIDTH, HEIGHT - height - space));
		}
	}
	
	/**
	 * The 500 px top-pipe image is shifted up by 500 - height so that its end lines up with the
	 * rectangle's bottom edge. Once play has started, ground tiles are drawn at each pipe's x and
	 * 900 px to its left, so the ground scrolls with the pipes.
	 */
	public void paintColumn(Graphics g, Rectangle column) {
		if (column.y == 0) {
			g.drawImage(pipeDown, column.x, column.y - (PIPE_HEIGHT - column.height), null);
		} else {
			g.drawImage(pipeUp, column.x, column.y, null);
		}
		if (started) {
			g.drawImage(ground, column.x-(WIDTH+100), HEIGHT-GROUND_HEIGHT, null);
			g.drawImage(ground, column.x, HEIGHT-GROUND_HEIGHT, null);
		}
	}
	
	/**
	 * After a game over this first rebuilds the start state. Because started stays true and
	 * gameOver becomes false, the same call then goes on to the flap branch. A flap cancels any
	 * downward speed and then sets the speed upward by 10.
	 */
	public void jump() {
		if (gameOver) {
			bird = new Rectangle(WIDTH/2-ACTOR_SIZE/2, HEIGHT/2-ACTOR_SIZE/2, ACTOR_SIZE, ACTOR_SIZE);
			columns.clear();
			yMotion = 0;
			score = 0;
			addColumn(true);
			addColumn(true);
			addColumn(true);
			addColumn(true);
			gameOver = false;
		}
		
		if (!started) {
			started = true;
		} else if (!gameOver) {
			playingGroundSound = false;
			if (yMotion > 0) {
				yMotion = 0;
			}
			yMotion -= 10;
			lastUp = bird.y;
			flyingUp = true;
			
			playFlyingSound();
		}
	}	

	private void openAboutDialog() {
		AboutDialog dlg = new AboutDialog(jframe);
		dlg.setVisible(true);
	}

	private void openDownload() {
		AppUtils.openWebPage(ApParams.DOWNLOAD_URL);
	}

	private void openPlayerScore() {
		NewScoreDialog dlg = new NewScoreDialog(jframe, maxScore);
		dlg.setVisible(true);
	}

	private void openHighScore() {
		HighScoreDialog dlg = new HighScoreDialog(jframe);
		dlg.setVisible(true);
	}
	
	/**
	 * Chooses the action by the item's name key. A name that matches no key does nothing.
	 */
	private void actionMenu(ActionEvent e) {
		JMenuItem item = (JMenuItem)e.getSource();
		
		if (item.getName().equals(YOUR_SCORE_MENU)) {
			openPlayerScore();
		} else if (item.getName().equals(HIGH_SCORE_MENU)) {
			openHighScore();
		} else if (item.getName().equals(DOWNLOAD_MENU)) {
			openDownload();
		} else if (item.getName().equals(ABOUT_MENU)) {
			openAboutDialog();
		}
}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Menu items and the timer share this listener, so menu events return before any game step
		// runs.
		if (e.getSource() instanceof JMenuItem) {
			actionMenu(e);
			return;
		}
		
		ticks++;
		
		// At 10 px per tick, pipes move about 500 px per second.
		int speed = 10;

		if (started) {
			for (int i = 0; i < columns.size(); i++) {
				Rectangle column = columns.get(i);
				column.x -= speed;
			}

			if (ticks % 2 == 0 && yMotion < 15) {
				yMotion += 2;
			}

			// A pair counts as gone when its right edge passes x = 0. Only the removal of a top
			// pipe appends a replacement pair, so each pair is replaced once.
			for (int i = 0; i < columns.size(); i++) {
				Rectangle column = columns.get(i);

				if (column.x + column.width < 0) {
					columns.remove(column);
					
					if (column.y == 0) {
						addColumn(false);
					}
				}
			}
			bird.y += yMotion;

			// The downward sprite returns once the player has fallen more than 10 px below where
			// the last flap began.
			if (lastUp < bird.y-10) {
				flyingUp = false;
			}
			
			// Before game over, a point is scored when a top pipe's centre is strictly within 5 px
			// of the player's centre. Since pipes move 10 px per tick, this happens on at most one
			// tick per pipe.
			for (Rectangle column : columns) {
				if (!gameOver && column.y == 0 && bird.x + bird.width / 2 > column.x + column.width / 2 - 5 && 
						bird.x + bird.width / 2 < column.x + column.width / 2 + 5) {
					score++;
					playScoreSound();
				}
				// Only the first hit plays the sound, saves and counts a turn. The player is then
				// pushed out of the pipe: to its left side for a side hit, or onto the bottom
				// pipe's top, or just below the top pipe.
				if (column.intersects(bird)) {
					if (!gameOver) {
						playHitSound();
						turnNumber++;
						saveStatic();
					}
					gameOver = true;
					if (bird.x <= column.x) {
						bird.x = column.x - bird.width;
					} else {						
						if (column.y != 0) {
							bird.y = column.y - bird.height;
						} else if (bird.y < column.height) {
							bird.y = column.height;
						}
					}
				}
			}
			// GROUND_WIDTH (660) serves as the lower y limit here. Being above y = 10 also ends
			// the round.
			if (bird.y >= GROUND_WIDTH || bird.y < 10) {
				if (!gameOver) {
					turnNumber++;
					saveStatic();
				}
				gameOver = true;
				if (bird.y > GROUND_WIDTH) {
					playHitGround();
				}
			}
			// The player rests on the ground at y = 800 - 120 - 48 = 632 once the next step would
			// reach the ground line at 680.
			if (bird.y + yMotion >= HEIGHT - GROUND_HEIGHT) {
				bird.y = HEIGHT - GROUND_HEIGHT - bird.height;
			}
		}
		renderer.repaint();
	}
	
	/**
	 * Drawing order is background, ground strip at y = 680, player, pipes, then text, so later
	 * items are drawn over earlier ones.
	 */
	public void repaint(Graphics g) {
		g.drawImage(bgImage, 0, 0, null);
		g.drawImage(groundMain, 0, 680, null);
		if (started) {
			if (flyingUp) {
				g.drawImage(actorUp, bird.x, bird.y, null);
			} else {
				g.drawImage(actorDown, bird.x, bird.y, null);
			}
		} else {
			g.drawImage(actor, bird.x, bird.y, null);
		}		
		
		for (Rectangle column : columns) {
			paintColumn(g, column);
		}
		g.setColor(Color.white);
		Graphics2D graphics = (Graphics2D) g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
		
		// The caption is centred with the metrics of STATEMENT_FONT, taken in the constructor.
		if(!started) {
			graphics.setFont(STATEMENT_FONT);
			String caption = "Press Up to begin";
			int width = fmtStatement.stringWidth(caption);
			graphics.drawString(caption, (WIDTH - width) / 2, HEIGHT / 2 - 50);
		}
		if (gameOver) {
			g.setColor(Color.decode("#ff6f00"));
			graphics.setFont(STATEMENT_FONT);
			String caption = "Game Over!";
			int width = fmtStatement.stringWidth(caption);
			g.drawString(caption, (WIDTH - width) / 2, HEIGHT / 2 - 50);
		}
		
		// The live score shows only during a round in progress.
		if (!gameOver && started) {
			graphics.setFont(PLAYING_SCORE_FONT);
			g.drawString(String.valueOf(score), WIDTH/2 - 25, 100);
		}
		g.setColor(Color.WHITE);
		g.setFont(SCORE_FONT);
		g.drawString("Turn: " + turnNumber, 25, 740);
		String maxScoreDesc = "Max score: " + maxScore;
		// Right-aligned 40 px from the frame edge, using the metrics of SCORE_FONT, set just above.
		g.drawString(maxScoreDesc, WIDTH - fmt.stringWidth(maxScoreDesc) - 40, 740);
	}

	/**
	 * Callers increment turnNumber before this runs, so the stored turn count includes this
	 * round. A new best score is stored and then shown in a dialog queued with
	 * invokeLater. Any exception skips the remaining writes without a message.
	 */
	private void saveStatic() {
		try {
			if (score > maxScore) {
				ParamsUtil.setValue("static", "score", score);
				maxScore = score;
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						NewScoreDialog dlg = new NewScoreDialog(jframe, maxScore);
						dlg.setVisible(true);
					}
				});
			}
			ParamsUtil.setValue("static", "turn_number", turnNumber);
		} catch (Exception e) {}
	}
	/**
	 * The score sound skips the playingSound guard and restarts its clip at once, from frame 0.
	 */
	private void playScoreSound() {
		if (scoreSound == null) {
			return;
		}
		scoreSound.setFramePosition(0);
		scoreSound.start();
		playingSound = false;
	}

	private void playFlyingSound() {
		playSound(flyingSound);
	}

	private void playHitSound() {
		playSound(hitSound);
	}
	
	private void playHitGround() {
		if (playingGroundSound) {
			return;
		}
		playingGroundSound = true;
		playSound(hitGroundSound);
	}
	
	/**
	 * Drops the request while another start is still queued, or when the clip did not load. The
	 * start runs later on the event thread, after the current tick finishes.
	 */
	private void playSound(final Clip clip) {
		if (playingSound || clip == null) {
			return;
		}
		playingSound = true;
	
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				clip.setFramePosition(0);
				clip.start();
				playingSound = false;
			}
		});
	}
	
	/**
	 * Returns null when the line is unavailable, the file cannot be read or its format is not
	 * supported.
	 */
	private Clip getClip(String path) {
		try (AudioInputStream audioIn = AudioSystem.getAudioInputStream(getClass().getResource(path))) {
			Clip clip = AudioSystem.getClip();
			clip.open(audioIn);
			return clip;
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			jump();
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {}
	
	@Override
	public void mouseReleased(MouseEvent e) {}
	
	@Override
	public void mouseEntered(MouseEvent e) {}
	
	@Override
	public void mouseExited(MouseEvent e) {}
	
	@Override
	public void keyTyped(KeyEvent e) {}
	
	@Override
	public void keyPressed(KeyEvent e) {}
	
	/**
	 * Flaps happen on key release, so holding Up down does not repeat them.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			jump();
		}
	}

	/**
	 * A failure stops the registrations that follow it. A Font field naming an unregistered face
	 * then resolves to a default font.
	 */
	private void registerFonts() {
		try {
	        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	        
	        // Beachday font
	        URL fontUrl = getClass().getResource("/fonts/beachday.ttf");
	        Font font;
	        try (InputStream in = fontUrl.openStream()) {
	        	font = Font.createFont(Font.TRUETYPE_FONT, in);
	        }
	        ge.registerFont(font);

	        // Candyful font
	        fontUrl = getClass().getResource("/fonts/Candyful - Free Trial.ttf");
	        try (InputStream in = fontUrl.openStream()) {
	        	font = Font.createFont(Font.TRUETYPE_FONT, in);
	        }
	        ge.registerFont(font);

	        // Sandy Kids font
	        fontUrl = getClass().getResource("/fonts/SandyKidsRegular.ttf");
	        try (InputStream in = fontUrl.openStream()) {
	        	font = Font.createFont(Font.TRUETYPE_FONT, in);
	        }
	        ge.registerFont(font);
		} catch (FontFormatException e) {
	        e.printStackTrace();
		} catch (IOException e) {
	        e.printStackTrace();
		}		
	}}
