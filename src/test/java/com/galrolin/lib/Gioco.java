/*
 * Runs the game without a window for tests. backend creates a headless application once, then each
 * time replaces GL, audio, graphics and input with stubs and clears held keys, saved settings and
 * the cached promotion files. avvia then builds a fresh game and renders until the start menu
 * appears. Tests hold keys through tasti, send key releases through tasto and advance time with
 * frames, each frame counting as 1/60 s.
 */
package com.galrolin.lib;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galrolin.lib.common.CommentiDialogHandler;

import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * Test support: the game on the headless backend with a mocked GL, fixed 1/60 s frames and keys
 * that a test holds down.
 */
public class Gioco {

	/**
	 * Keys held down; the stubbed isKeyPressed reads this set, so a key added here stays pressed
	 * until it is removed.
	 */
	public static final Set<Integer> tasti = new HashSet<Integer>();
	private static InputProcessor processor;
	private static HeadlessApplication app;

	public static MyGdxGame game;
	public static CommentiDialogHandler handler;

	/** The headless backend with clean settings and no cached promotion. */
	public static void backend() {
		// Created only once, because it sets Gdx.app and Gdx.files, which later calls reuse.
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// Apart from the settings of the game played on this machine.
			config.preferencesDirectory = ".prefs-test/";
			app = new HeadlessApplication(new ApplicationAdapter() {
			}, config);
		}
		// The mocked GL reports nonzero shader and program ids and a successful compile.
		// glGetProgramiv reports 1 only for the link status and 0 for any other query, so shader
		// setup in the game sees no error.
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.audio = new MockAudio();
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		Gdx.input = new MockInput() {
			@Override
			public boolean isKeyPressed(int key) {
				return tasti.contains(key);
			}

			@Override
			public void setInputProcessor(InputProcessor p) {
				processor = p;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		tasti.clear();
		Gdx.app.getPreferences("balls3").clear();
		Gdx.app.getPreferences("balls3").flush();
		// These local files hold the cached promotion and its downloaded image, as PubTest shows;
		// deleting them makes every test begin as a first run.
		Gdx.files.local("1.txt").delete();
		Gdx.files.local("libgdx1.jpg").delete();
		handler = mock(CommentiDialogHandler.class);
	}

	/** Starts the game as a new run of the program does, up to the start menu. */
	public static MyGdxGame avvia() {
		try {
			// Pub keeps a static instance between starts; clearing it by reflection makes avvia
			// behave like a new process.
			java.lang.reflect.Field pub = com.galrolin.lib.common.Pub.class.getDeclaredField("instance");
			pub.setAccessible(true);
			pub.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		game = new MyGdxGame(handler);
		game.create();
		// At most 1000 frames, waiting for the loading screen to hand over to the start menu.
		for (int i = 0; i < 1000 && !(game.getScreen() instanceof com.galrolin.lib.screens.MainGameScreen); i++) {
			game.render();
		}
		return game;
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.render();
		}
	}

	public static Screen schermo() {
		return game.getScreen();
	}

	/** Clicks the button as a player would, then plays its 0.75 s animation. */
	public static void clicca(Actor bottone) {
		for (Object l : bottone.getListeners()) {
			if (l instanceof ClickListener) {
				((ClickListener) l).clicked(null, 0, 0);
			}
		}
		// 50 frames of 1/60 s are about 0.83 s, enough for the 0.75 s animation to finish.
		frames(50);
	}

	public static void tasto(int keycode) {
		// Only keyUp is sent, so the screen must act on the release; an input processor must
		// already be set.
		Gdx.input.getInputProcessor().keyUp(keycode);
	}
}
