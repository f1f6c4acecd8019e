/*
 * Plays sound effects and background music through one lazily created instance. Each effect method
 * fetches a preloaded Sound from the game's AssetManager by name plus the extension in s and plays
 * it at full volume when sound is on; separately, it vibrates for 200 ms when vibration is on.
 * Music is streamed instead: suonaMusica creates it once, looping at 0.4 volume, and the other
 * music methods pause, resume or dispose it.
 */
package com.galrolin.lib.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galrolin.lib.MyGdxGame;

public class SuoniSingleton {

	private static SuoniSingleton instance = null;
	
	/**
	 * init runs here so that s is set before any play method builds a path.
	 */
	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
			instance.init();
		}
		return instance;
	}

	/**
	 * File extension for effect paths. init leaves it as "mp3", the extension the loading screen
	 * queues, because the asset manager's get finds only assets loaded under that exact path.
	 */
	String s;
	
	protected SuoniSingleton() {
	      // Exists only to defeat instantiation.
	}
	
	public void init() {
		s = "ogg";
		s = "mp3";
	}
	
	public void playVetro() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/vetro." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}
	
	public void playCoin() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/coin." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}
	
	public void playPalla() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/palla." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}

	public void playMoneta() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/moneta." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}

	public void playCampanelle() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/campanelle." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}
	
	public void playClick() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/click." + s, Sound.class).play(1f);
		}
		if (Common.getVibrazioneOn()) {
			Gdx.input.vibrate(200);
		}
	}
	
	Music musica;
	
	public void suonaMusica() {
		// The Music is created even when sound is off, so a later call can play it without loading
		// it again.
		if (musica == null) {
			String s = "mp3";
			musica = Gdx.audio.newMusic(Gdx.files.internal("data/suoni/musica." + s));
	        musica.setVolume(0.4f);
	        musica.setLooping(true);
		}
		if (Common.getSoundOn()) {
			musica.play();
		}
	}
	
	public void stopMusica() {
		if (musica != null) {
			// Disposing frees the stream; setting the field to null makes the next suonaMusica
			// build a new one.
			musica.stop();
			musica.dispose();
			musica = null;
		}
	}

	public void pauseMusica() {
		if (musica != null) {
			musica.pause();
		}
	}

	public void resumeMusica() {
		if (musica != null && musica.isPlaying() == false) {
			musica.play();
		}
	}

	
	
}
