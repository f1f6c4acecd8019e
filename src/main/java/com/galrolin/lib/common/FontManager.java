/*
 * Lazily creates one shared instance whose getPen fetches the pen font from the game's asset
 * manager, which must already hold it when called.
 */
package com.galrolin.lib.common;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galrolin.lib.MyGdxGame;

/**
 * Hands out the fonts that LoadingScreen loads.
 */
public class FontManager {

	private static FontManager instance = null;

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	public BitmapFont getPen() {
		return MyGdxGame.istanza.assets.get("data/font/pen.fnt", BitmapFont.class);
	}
}
