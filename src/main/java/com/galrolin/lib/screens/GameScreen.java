package com.galrolin.lib.screens;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * What the game screens share: the world's stage and the tweens of their buttons.
 */
public abstract class GameScreen implements Screen {

	Stage stage;
	TweenManager manager;

	public void init() {
		manager = new TweenManager();
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
	}
}
