/*
 * Drives mode 2 through the test harness: setUp starts the app, clicks the second start button and
 * keeps the mode-2 screen. Each test then moves balls or holds keys, advances whole frames and
 * checks the screen's fields, labels and the mocked handler. Ball positions are given in pixels
 * and divided by 30 into body units.
 */
package com.galrolin.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input.Keys;
import com.galrolin.lib.Gioco;
import com.galrolin.lib.beans.Palla;

import org.junit.Before;
import org.junit.Test;

/**
 * Mode 2: two cups cross the screen under the bar.
 */
public class Mode2Test {

	MainGame2Screen gioco;

	@Before
	public void setUp() {
		Gioco.backend();
		Gioco.avvia();
		Gioco.clicca(MainGameScreen.getInstance().bottoneStart2);
		gioco = MainGame2Screen.getInstance();
	}

	/** Puts the ball at (x, y) px, at rest. */
	private void sposta(Palla p, float x, float y) {
		// Dividing by 30 maps pixels to body units, so (20, 30) px becomes about (0.67, 1.0).
		// Zeroing the velocity stops the ball from carrying earlier motion into the next frame.
		p.body.setTransform(x / 30f, y / 30f, 0);
		p.body.setLinearVelocity(0, 0);
	}

	@Test
	public void theStartButtonSwitchesToModeTwoAndABallCaughtThroughTheOpenBarScores() {
		assertSame(gioco, Gioco.schermo());
		assertFalse(gioco.pausa);
		// The balls settle in the funnel while the first cup comes in from the left.
		Gioco.frames(85);
		// Holding space for 20 frames keeps the bar open long enough for a settled ball to drop
		// into the passing cup, and the 60 frames after that let it land and score.
		Gioco.tasti.add(Keys.SPACE);
		Gioco.frames(20);
		Gioco.tasti.remove(Keys.SPACE);
		Gioco.frames(60);
		assertTrue(gioco.score > 0);
		assertEquals("" + gioco.score, gioco.punteggioLabel.getText().toString());
	}

	@Test
	public void resizingTheWindowAlsoFitsTheButtons() {
		gioco.resize(240, 400);
		assertEquals(240, gioco.stageUI.getViewport().getScreenWidth());
	}

	@Test
	public void aBallLostLowersTheCountAndOneCaughtComesBackFromTheTop() {
		Palla persa = gioco.palle[0];
		sposta(persa, 20, 30);
		Palla presa = gioco.palle[1];
		// Because this ball is marked caught, it is sent back up to about 900 px instead of being
		// removed, so only the other ball lowers the count.
		presa.stato = 1;
		sposta(presa, 20, 30);
		Gioco.frames(1);
		assertEquals(99, gioco.palleTotali);
		assertEquals("99 Balls", gioco.numeroPalleLabel.getText().toString());
		assertEquals(null, persa.body);
		assertFalse(persa.image.isVisible());
		assertEquals(0, presa.stato);
		assertEquals(900, presa.body.getPosition().y * 30, 1);
	}

	@Test
	public void everyTenthOpeningRaisesTheLevel() {
		// Each pass holds space for one frame and releases it for the next, which gives ten
		// separate openings. The level is still 0 after nine of them, and the label shows the
		// level plus one.
		for (int i = 0; i < 10; i++) {
			assertEquals(0, gioco.numLivello);
			Gioco.tasti.add(Keys.SPACE);
			Gioco.frames(1);
			Gioco.tasti.remove(Keys.SPACE);
			Gioco.frames(1);
		}
		assertEquals(1, gioco.numLivello);
		assertEquals("Level 2", gioco.livelloLabel.getText().toString());
	}

	/**
	 * Moves every ball to the same low point used for the lost ball above, then runs three frames
	 * before the tests check that the game has ended.
	 */
	private void perdiTutte() {
		for (Palla p : gioco.palle) {
			sposta(p, 20, 30);
		}
		Gioco.frames(3);
	}

	@Test
	public void theGameEndsWhenTheLastBallIsLost() {
		perdiTutte();
		assertEquals(0, gioco.palleTotali);
		assertEquals(3, gioco.statoApplicazione);
		assertTrue(gioco.gameOverLabel.isVisible());
		assertTrue(gioco.bottoneNew.isVisible());
		verify(Gioco.handler).showFullPageAD2();
		// The mocked handler returns false from getSignedInGPGS unless stubbed, so no score is
		// submitted.
		verify(Gioco.handler, never()).submitScoreGPGS(anyInt(), anyInt());
	}

	@Test
	public void theScoreGoesToLeaderboardTwoWhenSignedIn() {
		when(Gioco.handler.getSignedInGPGS()).thenReturn(true);
		gioco.score = 7;
		perdiTutte();
		// With sign-in stubbed to true, the score of 7 is submitted once to leaderboard 2.
		verify(Gioco.handler).submitScoreGPGS(7, 2);
	}
}
