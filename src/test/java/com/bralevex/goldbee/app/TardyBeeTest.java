/*
 * Drives the game that start opens once, calling its key and timer handlers directly; onGame hands
 * each test's whole body to a single invokeAndWait call. All tests share that one game, so each
 * begins with newRound and then sets the columns, bird position, score or tick count it needs
 * before checking.
 */
package com.bralevex.goldbee.app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Play, on the game that TardyBee.main opens. Each step runs on the event thread, between ticks. */
class TardyBeeTest {

	@BeforeAll
	static void start() {
		TardyBee.main(new String[0]);
	}

	private static void onGame(java.util.function.Consumer<TardyBee> steps) throws Exception {
		// An assertion that fails inside steps reaches the test wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> steps.accept(TardyBee.flappyBee));
	}

	private static void up(TardyBee bee) {
		bee.keyReleased(new KeyEvent(bee.renderer, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
	}

	private static void tick(TardyBee bee) {
		bee.actionPerformed(new ActionEvent(bee, ActionEvent.ACTION_PERFORMED, null));
	}

	/** A new round through the game-over path, then still air. */
	private static void newRound(TardyBee bee) {
		// With both flags set, the next up takes the restart path, which also jumps and sets
		// yMotion to -10, as the last test expects; that is why yMotion is zeroed after it.
		bee.gameOver = true;
		bee.started = true;
		up(bee);
		bee.yMotion = 0;
	}

	@Test
	void firstJumpStartsTheRoundAndTheNextFlapsUp() throws Exception {
		onGame(bee -> {
			bee.started = false;
			bee.yMotion = 4;
			up(bee);
			assertTrue(bee.started);
			assertEquals(4, bee.yMotion);
			up(bee);
			assertEquals(-10, bee.yMotion);
		});
	}

	@Test
	void aTickMovesPipesLeftAndPullsTheBeeDown() throws Exception {
		onGame(bee -> {
			newRound(bee);
			int x = bee.columns.get(0).x, y = bee.bird.y;
			// Starting the counter at 1 puts gravity on this tick: yMotion goes from 0 to 2 and
			// the bird drops 2, while the pipes move 10.
			bee.ticks = 1;
			tick(bee);
			assertEquals(x - 10, bee.columns.get(0).x);
			assertEquals(2, bee.yMotion);
			assertEquals(y + 2, bee.bird.y);
			tick(bee);
			assertEquals(2, bee.yMotion, "gravity only on even ticks");
		});
	}

	@Test
	void passingATopPipeCentreCountsAPoint() throws Exception {
		onGame(bee -> {
			newRound(bee);
			bee.columns.clear();
			// After one tick the pipe is at x 350, so its centre is 400, the same as the centre of
			// the restarted bird (x 376, width 48); that scores one point, and the next tick, with
			// the centre at 390, scores none.
			bee.columns.add(new Rectangle(360, 0, 100, 100));
			tick(bee);
			assertEquals(1, bee.score);
			tick(bee);
			assertEquals(1, bee.score);
			bee.score = 0;
		});
	}

	@Test
	void hittingAPipeEndsTheRoundAndPushesTheBeeOntoIt() throws Exception {
		onGame(bee -> {
			newRound(bee);
			bee.columns.clear();
			// After one tick the pipe is at x 370 and covers the bird's box, so the bird should
			// end at y 300 - 48 = 252, resting on the pipe's top.
			Rectangle pipe = new Rectangle(380, 300, 100, 380);
			bee.columns.add(pipe);
			tick(bee);
			assertTrue(bee.gameOver);
			assertEquals(pipe.y - bee.bird.height, bee.bird.y);
		});
	}

	@Test
	void hittingTheGroundEndsTheRoundAndTheNextJumpRestarts() throws Exception {
		onGame(bee -> {
			newRound(bee);
			bee.score = 0;
			bee.columns.clear();
			bee.bird.y = 660;
			tick(bee);
			assertTrue(bee.gameOver);
			up(bee);
			assertFalse(bee.gameOver);
			assertEquals(0, bee.score);
			assertEquals(8, bee.columns.size());
			assertEquals(new Rectangle(376, 376, 48, 48), bee.bird);
			assertEquals(-10, bee.yMotion);
		});
	}
}
