/*
 * Exercises mode 3 through the same harness: the third start button opens the screen, and held
 * arrow keys stand in for tilting. Tests place balls on or off the cup before advancing frames.
 * Cup positions are read back in pixels as the body's x minus its origin, times 30, so movement
 * and the edge limit can be checked in screen terms. Game over, the new-game button, the stages it
 * replaces and leaderboard 3 are checked through the screen's fields and the mocked handler.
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galrolin.lib.Gioco;
import com.galrolin.lib.beans.Palla;

import org.junit.Before;
import org.junit.Test;

/**
 * Mode 3: one cup steered by tilting, the arrow keys on the desktop.
 */
public class Mode3Test {

	MainGame3Screen gioco;

	@Before
	public void setUp() {
		Gioco.backend();
		Gioco.avvia();
		Gioco.clicca(MainGameScreen.getInstance().bottoneStart3);
		gioco = MainGame3Screen.getInstance();
	}

	private float cupX() {
		// For example, a body x of 2.0 with an origin x of 1.5 gives 15 px.
		return (gioco.bicchiere.body.getPosition().x - gioco.bicchiere.origin.x) * 30;
	}

	/** Drops a ball at rest just above the middle of the cup. */
	private void sopraIlBicchiere(Palla p) {
		// One body unit up is 30 px above the cup's centre, close enough for the ball to fall in
		// within the 15 frames that follow.
		p.body.setTransform(gioco.bicchiere.body.getPosition().x, gioco.bicchiere.body.getPosition().y + 1, 0);
		p.body.setLinearVelocity(0, 0);
	}

	@Test
	public void theStartButtonSwitchesToModeThreeATiltMovesTheCupAndABallCaughtScores() {
		assertSame(gioco, Gioco.schermo());
		assertFalse(gioco.pausa);
		float x = cupX();
		Gioco.tasti.add(Keys.LEFT);
		Gioco.frames(30);
		Gioco.tasti.clear();
		// Thirty frames of LEFT must carry the cup more than 50 px.
		assertTrue(cupX() < x - 50);
		sopraIlBicchiere(gioco.palle[0]);
		Gioco.frames(15);
		assertEquals(1, gioco.palle[0].stato);
		assertTrue(gioco.score > 0);
		assertEquals("" + gioco.score, gioco.punteggioLabel.getText().toString());
	}

	@Test
	public void theCupStopsAtALimitAndOnlyMovesBackInward() {
		Gioco.tasti.add(Keys.LEFT);
		Gioco.frames(200);
		float limite = cupX();
		// Two hundred frames of LEFT reach the limit, which lies between -15 and -30 px. Thirty
		// more frames must leave the cup within 0.01 px of it, and RIGHT must then move it more
		// than 50 px back inward.
		assertTrue(limite < -15 && limite > -30);
		Gioco.frames(30);
		assertEquals(limite, cupX(), 0.01f);
		Gioco.tasti.clear();
		Gioco.tasti.add(Keys.RIGHT);
		Gioco.frames(30);
		assertTrue(cupX() > limite + 50);
	}

	@Test
	public void everyFiftiethCatchRaisesTheLevelAndRecoloursTheCup() {
		// With 49 catches already recorded, the next catch is the fiftieth, so the level, the
		// label, the cup and the ball all move to level 1.
		gioco.numeEntrate = 49;
		sopraIlBicchiere(gioco.palle[0]);
		Gioco.frames(15);
		assertEquals(1, gioco.numLivello);
		assertEquals("Level 2", gioco.livelloLabel.getText().toString());
		assertEquals(1, gioco.bicchiere.livello);
		assertEquals(1, gioco.palle[0].livello);
	}

	private void perdiTutte() {
		for (Palla p : gioco.palle) {
			// Body position (1, 1) is (30, 30) px, the low point where each ball gets lost.
			p.body.setTransform(1, 1, 0);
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
		verify(Gioco.handler, never()).submitScoreGPGS(anyInt(), anyInt());
	}

	@Test
	public void newReleasesTheStagesItReplaces() {
		// Both stages are kept first because clicking new replaces them on the screen, and the old
		// ones must then hold no actors.
		Stage mondo = gioco.stage, ui = gioco.stageUI;
		perdiTutte();
		Gioco.clicca(gioco.bottoneNew);
		assertEquals(0, mondo.getActors().size);
		assertEquals(0, ui.getActors().size);
	}

	@Test
	public void resizingTheWindowAlsoFitsTheButtons() {
		gioco.resize(240, 400);
		assertEquals(240, gioco.stageUI.getViewport().getScreenWidth());
	}

	@Test
	public void theScoreGoesToLeaderboardThreeWhenSignedIn() {
		// With sign-in stubbed to true, the score of 4 goes to leaderboard 3.
		when(Gioco.handler.getSignedInGPGS()).thenReturn(true);
		gioco.score = 4;
		perdiTutte();
		verify(Gioco.handler).submitScoreGPGS(4, 3);
	}
}
