/*
 * Checks the start menu reached after loading. Every asset is loaded and the menu is ready in
 * state 0; the sound and music buttons flip and save their settings; rate and leaderboard call the
 * phone's services; start begins play; and two presses of back ask first for a toast, then for the
 * wall. Each test starts the game fresh through Gioco.
 */
package com.galrolin.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.galrolin.lib.Gioco;
import com.galrolin.lib.common.Common;
import com.galrolin.lib.common.Costanti;
import com.galrolin.lib.common.SuoniSingleton;

import org.junit.Before;
import org.junit.Test;
import org.mockito.InOrder;

/**
 * The loading screen and the jobs of the start menu.
 */
public class MenuTest {

	MainGameScreen menu;

	@Before
	public void setUp() {
		Gioco.backend();
		Gioco.avvia();
		menu = MainGameScreen.getInstance();
	}

	@Test
	public void loadingHandsOverToTheStartMenuWithEveryAssetLoaded() {
		assertEquals(1f, Gioco.game.assets.getProgress(), 0f);
		// Called only to check that a sound plays without an exception once loading is done.
		SuoniSingleton.getInstance().playMoneta();
		assertTrue(Gioco.schermo() == MainGameScreen.getInstance());
		assertTrue(menu.bottoneStart.isVisible());
		assertEquals(0, menu.statoApplicazione);
	}

	@Test
	public void soundToggleFlipsAndSavesItsSetting() {
		Gioco.clicca(menu.bottoneSuoni);
		assertFalse(Gdx.app.getPreferences("balls3").getBoolean("sound", true));
		Gioco.clicca(menu.bottoneSuoni);
		assertTrue(Common.getSoundOn());
	}

	@Test
	public void musicToggleStopsAndStartsTheMusic() {
		// The music is expected to be created through Gdx.audio.newMusic when it is turned on, so
		// this mock captures it. The first click turns music off, the second turns it on and calls
		// play, and the third turns it off and calls stop.
		Music musica = mock(Music.class);
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newMusic(any())).thenReturn(musica);
		Gioco.clicca(menu.bottoneMusica);
		assertFalse(Common.getMusicOn());
		Gioco.clicca(menu.bottoneMusica);
		assertTrue(Common.getMusicOn());
		verify(musica).play();
		Gioco.clicca(menu.bottoneMusica);
		verify(musica).stop();
	}

	@Test
	public void rateOpensTheStorePage() {
		Gioco.clicca(menu.bottoneRate);
		verify(Gioco.handler).showRate(Costanti.PACKAGE_NAME);
	}

	@Test
	public void leaderboardSignsInFirstThenShowsLeaderboardOne() {
		// While signed out, a click only asks for login; once getSignedInGPGS answers true, a
		// second click opens leaderboard 1.
		Gioco.clicca(menu.bottoneLead);
		verify(Gioco.handler).loginGPGS();
		verify(Gioco.handler, never()).getLeaderboardGPGS(1);
		when(Gioco.handler.getSignedInGPGS()).thenReturn(true);
		Gioco.clicca(menu.bottoneLead);
		verify(Gioco.handler).getLeaderboardGPGS(1);
	}

	@Test
	public void startButtonStartsModeOne() {
		Gioco.clicca(menu.bottoneStart);
		assertEquals(2, menu.statoApplicazione);
		assertFalse(menu.pausa);
		assertFalse(menu.bottoneStart.isVisible());
	}

	@Test
	public void backTwiceOnTheMenuAsksForTheToastThenForTheWall() {
		// Cleared so that the second back press is expected to ask for the wall.
		menu.wallMostrato = false;
		Gioco.tasto(Keys.BACKSPACE);
		verify(Gioco.handler).showToast("Press again to quit");
		verify(Gioco.handler, never()).showWall();
		Gioco.tasto(Keys.BACKSPACE);
		InOrder ordine = inOrder(Gioco.handler);
		ordine.verify(Gioco.handler).showToast("Press again to quit");
		ordine.verify(Gioco.handler).showWall();
	}
}
