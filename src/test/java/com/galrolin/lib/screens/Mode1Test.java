/*
 * Plays mode 1 from the start button and checks its rules. A ball dropped while SPACE is held
 * lands in a passing cup and scores. A cup that reaches the bottom right corner starts again if it
 * caught a ball and breaks if it is empty, and the last cup to break ends the game. The level
 * rises after 15 s of unpaused play, and the pause, menu and new buttons move between states. The
 * tests set the screen's public fields directly to reach these cases quickly.
 */
package com.galrolin.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.galrolin.lib.Gioco;
import com.galrolin.lib.beans.Bicchiere;
import com.galrolin.lib.common.ConfirmInterface;

import org.junit.Before;
import org.junit.Test;

/**
 * Mode 1: the cups that run round the screen.
 */
public class Mode1Test {

	MainGameScreen gioco;

	@Before
	public void setUp() {
		Gioco.backend();
		Gioco.avvia();
		gioco = MainGameScreen.getInstance();
		Gioco.clicca(gioco.bottoneStart);
	}

	@Test
	public void aBallDroppedThroughTheOpenBarSettlesInTheCupAndScores() throws Exception {
		// The first cup passes under the bar about 1.7 s after the start.
		Gioco.frames(50);
		// Holding SPACE for 12 frames, 0.2 s, lets a ball fall through the bar; after the release
		// the bar's body must be active again.
		Gioco.tasti.add(Keys.SPACE);
		Gioco.frames(12);
		Gioco.tasti.remove(Keys.SPACE);
		// A ball scores once it has stayed in the cup for 0.5 s.
		for (int i = 0; i < 60; i++) {
			Gioco.frames(1);
			// The sleeps let the 0.5 s stay pass in real time: 60 frames of 12 ms each take about
			// 0.72 s.
			Thread.sleep(12);
		}
		assertTrue(gioco.barraBody.isActive());
		assertTrue(gioco.score > 0);
		assertEquals("" + gioco.score, gioco.punteggioLabel.getText().toString());
	}

	/** Runs until the first cup reaches the bottom right corner. */
	private Bicchiere allAngolo() {
		Bicchiere b = gioco.bicchieri.get(0);
		// State 0 means the cup is still running round; the loop stops when it changes or after
		// 400 frames, about 6.7 s.
		for (int i = 0; i < 400 && b.stato == 0; i++) {
			Gioco.frames(1);
		}
		return b;
	}

	@Test
	public void aCupThatScoredPassesTheCornerAndStartsAgainFromNone() {
		// One ball counted for the first cup means it has scored, so at the corner it is kept, set
		// to state 1, and its count is reset to 0.
		gioco.numeroPalle[0] = 1;
		Bicchiere b = allAngolo();
		assertEquals(1, b.stato);
		assertTrue(gioco.bicchieri.contains(b));
		assertEquals(0, gioco.numeroPalle[0]);
	}

	@Test
	public void anEmptyCupBreaksAtTheCornerAndTheGameGoesOnWhileOthersRemain() {
		// The first cup has caught no ball, so it breaks, one cup remains and play stays in state
		// 2 with no ad.
		Bicchiere b = allAngolo();
		assertFalse(gioco.bicchieri.contains(b));
		assertEquals(1, gioco.bicchieri.size());
		assertEquals(2, gioco.statoApplicazione);
		verify(Gioco.handler, never()).showFullPageAD2();
	}

	@Test
	public void theLastEmptyCupBreaksAndEndsTheGameWithoutASubmitWhenSignedOut() {
		// With generati at 7, the test expects no further cup to appear, so breaking the first cup
		// leaves none. The game then ends in state 3, paused, with the second full-page ad and no
		// score submitted while signed out.
		gioco.generati = 7;
		allAngolo();
		assertEquals(0, gioco.bicchieri.size());
		assertTrue(gioco.gameOverLabel.isVisible());
		assertTrue(gioco.bottoneNew.isVisible());
		assertEquals(3, gioco.statoApplicazione);
		assertTrue(gioco.pausa);
		verify(Gioco.handler).showFullPageAD2();
		verify(Gioco.handler, never()).submitScoreGPGS(anyInt(), anyInt());
	}

	@Test
	public void theScoreGoesToLeaderboardOneWhenSignedIn() {
		when(Gioco.handler.getSignedInGPGS()).thenReturn(true);
		gioco.generati = 7;
		gioco.score = 12;
		allAngolo();
		verify(Gioco.handler).submitScoreGPGS(12, 1);
	}

	@Test
	public void theLevelGoesUpAfterFifteenSecondsOfPlayAndNotWhilePaused() {
		// From 14.9 s, 30 paused frames must add no time. The 10 played frames after continue add
		// about 0.17 s, passing 15 s and raising numLivello to 1, shown as Level 2, with scale
		// 0.97 and the cup's level updated.
		gioco.tempoTrascorso = 14.9f;
		Gioco.clicca(gioco.bottonePausa);
		Gioco.frames(30);
		assertEquals(0, gioco.numLivello);
		Gioco.clicca(gioco.bottoneContinue);
		Gioco.frames(10);
		assertEquals(1, gioco.numLivello);
		assertEquals("Level 2", gioco.livelloLabel.getText().toString());
		assertEquals(0.97f, gioco.scala, 0.001f);
		assertEquals(1, gioco.bicchieri.get(0).livello);
	}

	@Test
	public void backPausesContinueResumesAndBackOnThePauseMenuStartsOver() {
		Gioco.tasto(Keys.BACKSPACE);
		assertEquals(1, gioco.statoApplicazione);
		assertTrue(gioco.pausa);
		assertTrue(gioco.bottoneContinue.isVisible());
		Gioco.clicca(gioco.bottoneContinue);
		assertEquals(2, gioco.statoApplicazione);
		assertFalse(gioco.pausa);
		assertTrue(gioco.bottonePausa.isVisible());
		Gioco.clicca(gioco.bottonePausa);
		// Back on the pause menu returns to the start menu and counts a run, so numRun goes from 0
		// to 1.
		Gioco.tasto(Keys.BACKSPACE);
		assertEquals(0, gioco.statoApplicazione);
		assertTrue(gioco.bottoneStart.isVisible());
		assertEquals(1, Gdx.app.getPreferences("balls3").getInteger("numRun"));
	}

	@Test
	public void menuRebuildsTheStartMenu() {
		Gioco.clicca(gioco.bottonePausa);
		gioco.score = 5;
		Gioco.clicca(gioco.bottoneMenu);
		assertEquals(0, gioco.statoApplicazione);
		assertEquals(0, gioco.score);
		assertTrue(gioco.bottoneStart.isVisible());
	}

	@Test
	public void newShowsTheAdOnEveryFifthRunAndOtherwiseAsksForARatingUntilDeclined() {
		Preferences prefs = Gdx.app.getPreferences("balls3");
		// numRun 10 is expected to bring the ad and become 11; the final count of one ad shows
		// that numRun 4 never brings it.
		prefs.putInteger("numRun", 10);
		Gioco.clicca(gioco.bottoneNew);
		verify(Gioco.handler).showFullPageAD();
		assertEquals(11, prefs.getInteger("numRun"));
		doAnswer(i -> {
			((ConfirmInterface) i.getArgument(0)).no();
			return null;
		}).when(Gioco.handler).showCommentDialog(any());
		// One chance in five a run; the player declines, and is not asked again.
		for (int i = 0; i < 80 && !prefs.getBoolean("noShow", false); i++) {
			prefs.putInteger("numRun", 4);
			Gioco.clicca(gioco.bottoneNew);
		}
		verify(Gioco.handler).showCommentDialog(any());
		// Once noShow is saved, ten more runs must not ask again.
		for (int i = 0; i < 10; i++) {
			prefs.putInteger("numRun", 4);
			Gioco.clicca(gioco.bottoneNew);
		}
		verify(Gioco.handler, times(1)).showCommentDialog(any());
		verify(Gioco.handler, times(1)).showFullPageAD();
	}
}
