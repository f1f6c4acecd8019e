/*
 * Shows a loading picture and a progress bar while the game's AssetManager loads textures, fonts,
 * sounds, music, a particle effect and the UI skin, then hands over to MainGameScreen. The
 * constructor starts Pub's promotion check and builds this screen's own camera, batch, font and
 * bar textures. It then gives the game a new AssetManager and queues the assets. render advances
 * loading one step per frame and draws the progress; once update reports that loading is complete,
 * it switches screens and disposes itself.
 */
package com.galrolin.lib.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.galrolin.lib.MyGdxGame;
import com.galrolin.lib.common.Common;
import com.galrolin.lib.common.Pub;

public class LoadingScreen implements Screen {

	MyGdxGame game;

	OrthographicCamera camera;

	BitmapFont font;

	SpriteBatch batch;

	Texture emptyT;
	Texture fullT;
	NinePatch empty;
	NinePatch full;
	Texture loadingT;

	public LoadingScreen(MyGdxGame pGame) {

		game = pGame;
		// The promotion request is asynchronous, so it can complete while asset loading goes on.
		Pub.getInstance().start();		
		camera = new OrthographicCamera();
		// A fixed 480 by 800 view with y pointing up, so the drawing coordinates below stay the
		// same at any window size.
		camera.setToOrtho(false, 480, 800);
		font = new BitmapFont();
		batch = new SpriteBatch();
		emptyT = new Texture(
				Gdx.files.internal("data/empty.png"));
		fullT = new Texture(Gdx.files.internal("data/full.png"));

		// Each bar uses the top-left 24 by 24 pixels of its texture; the 8-pixel borders keep
		// their size while the middle stretches to the requested width.
		empty = new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
		full = new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);

		loadingT = new Texture(Gdx.files.internal("data/loading.jpg"));
		// A fresh AssetManager replaces the game's. Pub and SuoniSingleton fetch the skin and
		// sounds from it by the same paths queued here.
		this.game.assets = new AssetManager();
		this.game.assets.load("data/bg1.jpg", Texture.class);
		this.game.assets.load("data/bg2.jpg", Texture.class);		
		this.game.assets.load("data/bg3.jpg", Texture.class);		
		this.game.assets.load("data/struttura.png", Texture.class);
		this.game.assets.load("data/struttura3.png", Texture.class);
		this.game.assets.load("data/bicchiere.png", Texture.class);
		this.game.assets.load("data/bicchiere2.png", Texture.class);
		this.game.assets.load("data/palla.png", Texture.class);
		this.game.assets.load("data/barra.png", Texture.class);
		this.game.assets.load("data/barra_.png", Texture.class);
		this.game.assets.load("data/sound.png", Texture.class);
		this.game.assets.load("data/new.png", Texture.class);
		this.game.assets.load("data/lead.png", Texture.class);
		this.game.assets.load("data/start.png", Texture.class);
		this.game.assets.load("data/start1.png", Texture.class);
		this.game.assets.load("data/start2.png", Texture.class);
		this.game.assets.load("data/start3.png", Texture.class);
		this.game.assets.load("data/music.png", Texture.class);
		this.game.assets.load("data/rate.png", Texture.class);
		this.game.assets.load("data/pause.png", Texture.class);
		this.game.assets.load("data/continue.png", Texture.class);
		this.game.assets.load("data/menu.png", Texture.class);
		this.game.assets.load("data/font/pen.fnt", BitmapFont.class);
		this.game.assets.load("data/font/ado36.fnt", BitmapFont.class);
		// Sound and music paths are built with this extension. SuoniSingleton builds the same
		// paths, so the two must change together.
		String s = "mp3";
		this.game.assets.load("data/suoni/vetro." + s, Sound.class);
		this.game.assets.load("data/suoni/coin." + s, Sound.class);
		this.game.assets.load("data/suoni/palla." + s, Sound.class);
		this.game.assets.load("data/suoni/campanelle." + s, Sound.class);
		this.game.assets.load("data/suoni/click." + s, Sound.class);
		this.game.assets.load("data/suoni/moneta." + s, Sound.class);
		this.game.assets.load("data/particle/vetro.p", ParticleEffect.class);
		this.game.assets.load("data/suoni/musica." + s, Music.class);
		this.game.assets.load("data/uiskin.json", Skin.class);
	}

	@Override
	public void render(float delta) {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// update() returns true only once every queued asset has loaded. This screen then hands
		// over to the game screen and frees its own textures, batch and font.
		if (this.game.assets.update()) {
          MainGameScreen screen = MainGameScreen.getInstance();
          this.game.setScreen(screen);
          // dispose runs after setScreen, and the return keeps this frame from drawing with the
          // freed batch and textures.
          dispose();
          return;
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		batch.draw(loadingT, 0, 0);
		// draw the ninepatches with the same height but different width
		empty.draw(batch, 40, 150, 400, 30);
		// getProgress runs from 0 to 1, so at 0.5 the full bar is 200 of the 400 pixels wide.
		full.draw(batch, 40, 150, 400 * this.game.assets.getProgress(), 30);
		font.setColor(Color.BLACK);
		// The percentage is truncated, so 0.999 shows 99%. A width of 0 with Align.center centres
		// the text on x 240, the middle of the 480-wide view.
		font.draw(batch, (int)(this.game.assets.getProgress()*100f) + "%", 240, 170, 0f, Align.center, false);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Frees only this screen's own textures, batch and font. The AssetManager stays with the game.
		Common.dispose(emptyT);
		Common.dispose(fullT);
		Common.dispose(loadingT);
		batch.dispose();
		font.dispose();
	}
}
