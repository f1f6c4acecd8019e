package com.galrolin.lib.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.Peripheral;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Date;

/**
 * Settings kept in the "balls3" preferences, and small helpers shared by the screens.
 */
public class Common {

	/**
	 * The tilt, in world units per second, that an arrow key stands for where there is no
	 * accelerometer.
	 */
	static final float INCLINAZIONE_TASTI = 5f;

	private static Preferences getPrefs() {
		return Gdx.app.getPreferences("balls3");
	}

	private static void putBoolean(String key, boolean value) {
		Preferences prefs = getPrefs();
		prefs.putBoolean(key, value);
		prefs.flush();
	}

	public static boolean getSoundOn() {
		return getPrefs().getBoolean("sound", true);
	}

	public static void setSound(boolean on) {
		putBoolean("sound", on);
	}

	public static boolean getMusicOn() {
		return getPrefs().getBoolean("music", true);
	}

	public static void setMusic(boolean on) {
		putBoolean("music", on);
	}

	public static boolean getVibrazioneOn() {
		return getPrefs().getBoolean("vibrazione", false);
	}

	/**
	 * When the promotion was last fetched, or null before the first setDate().
	 */
	public static Date getDate() {
		long millis = getPrefs().getLong("data", 0);
		return millis == 0 ? null : new Date(millis);
	}

	public static void setDate() {
		Preferences prefs = getPrefs();
		prefs.putLong("data", new Date().getTime());
		prefs.flush();
	}

	public static void centraOrigine(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static void setOpacity(Actor actor, float alpha) {
		Color c = actor.getColor();
		actor.setColor(c.r, c.g, c.b, alpha);
	}

	public static void dispose(Texture texture) {
		if (texture != null)
			texture.dispose();
	}

	/**
	 * The accelerometer's X; without one, LEFT tilts the device left (positive) and RIGHT right.
	 */
	public static float getAccelerometerX() {
		if (Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer))
			return Gdx.input.getAccelerometerX();
		if (Gdx.input.isKeyPressed(Keys.LEFT))
			return INCLINAZIONE_TASTI;
		if (Gdx.input.isKeyPressed(Keys.RIGHT))
			return -INCLINAZIONE_TASTI;
		return 0;
	}
}
