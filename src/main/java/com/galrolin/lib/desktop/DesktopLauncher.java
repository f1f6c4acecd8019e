package com.galrolin.lib.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galrolin.lib.MyGdxGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Balls");
		// The game draws in a fixed 480x800 space.
		config.setWindowedMode(480, 800);
		// The screens step their physics by 1/60 s a frame, so the game runs at 60 frames a second.
		config.setForegroundFPS(60);
		new Lwjgl3Application(new MyGdxGame(new DesktopDialogHandler()), config);
	}
}
