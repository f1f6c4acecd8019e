/*
 * Keeps the running game in a static field and the platform services in another, registers the
 * actor tween accessor, and opens the loading screen on create. Pause and resume let the base
 * class pass the event to the current screen before the music is paused or resumed. Dispose
 * releases the asset manager only once something has filled it.
 */
package com.galrolin.lib;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galrolin.lib.common.ActorAccessor;
import com.galrolin.lib.common.CommentiDialogHandler;
import com.galrolin.lib.common.SuoniSingleton;
import com.galrolin.lib.screens.LoadingScreen;

/**
 * Entry point of the game: whoever starts it hands in the phone's services.
 */
public class MyGdxGame extends Game {

	/**
	 * Set in create, not in the constructor, so it stays null until the backend starts the game;
	 * FontManager reaches the assets through it.
	 */
	public static MyGdxGame istanza;

	public static CommentiDialogHandler commentiDialogHandler;

	// Filled by LoadingScreen, read by the screens and SuoniSingleton.
	public AssetManager assets;

	public MyGdxGame(CommentiDialogHandler handler) {
		commentiDialogHandler = handler;
	}

	@Override
	public void create() {
		istanza = this;
		// Must run before any tween on an Actor, since the engine finds the accessor by the
		// target's class.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		setScreen(new LoadingScreen(this));
	}

	@Override
	public void pause() {
		super.pause();
		SuoniSingleton.getInstance().pauseMusica();
	}

	@Override
	public void resume() {
		super.resume();
		SuoniSingleton.getInstance().resumeMusica();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (assets != null)
			assets.dispose();
	}
}
