/*
 * Tests the promotion that the start menu fetches, served by a local HTTP server at the host, port
 * and path of Costanti.PUB_URL, along with a wall image. Each command case starts the game twice.
 * The first start fetches the response, caches it in 1.txt and saves the fetch date. The second
 * start reads the cache and acts on its first line. A latch holds back the server's reply until
 * the first start menu has shown, so its state can be checked before any reply arrives.
 */
package com.galrolin.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galrolin.lib.Gioco;
import com.galrolin.lib.screens.MainGameScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The promotion, fetched from a server on the loopback address that Costanti.PUB_URL names.
 */
public class PubTest {

	HttpServer server;
	AtomicInteger richieste = new AtomicInteger();
	String risposta;
	// Holds the response back until the first run's start menu has shown.
	CountDownLatch via = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		Gioco.backend();
		URL url = new URL(Costanti.PUB_URL);
		final byte[] immagine = Gdx.files.internal("data/close.png").readBytes();
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		// Counts the request before waiting, so a test can tell a fetch was made even while its
		// answer is still held back.
		server.createContext(url.getPath(), scambio -> {
			richieste.incrementAndGet();
			try {
				via.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			rispondi(scambio, risposta.getBytes("UTF-8"));
		});
		server.createContext("/wall.jpg", scambio -> rispondi(scambio, immagine));
		server.start();
	}

	private static void rispondi(com.sun.net.httpserver.HttpExchange scambio, byte[] corpo) throws java.io.IOException {
		scambio.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(corpo);
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** A first run fetches and caches the response; the second acts on it. */
	private void dueAvvii(String testo) throws Exception {
		risposta = testo;
		Gioco.avvia();
		assertEquals(0, stato());
		via.countDown();
		// The fetch finishes while the test thread is free, so this polls every 50 ms, for up to 5
		// s, until the saved date shows the response was handled.
		for (int i = 0; i < 100 && Common.getDate() == null; i++) {
			Thread.sleep(50);
		}
		Gioco.avvia();
	}

	private int stato() throws Exception {
		Field f = MainGameScreen.class.getDeclaredField("statoApplicazione");
		f.setAccessible(true);
		// Reads the private state of the shared menu screen; these tests expect 0 for the ready
		// menu and 4 while a promotion is on screen.
		return f.getInt(MainGameScreen.getInstance());
	}

	@Test
	public void withNoCachedResponseTheMenuIsReadyAtOnce() throws Exception {
		// With the server stopped and nothing cached, the start must not wait on the promotion.
		server.stop(0);
		Gioco.avvia();
		assertEquals(0, stato());
		assertTrue(Pub.getInstance().executed);
	}

	@Test
	public void aCachedResponseThatFailsFinishesAtOnce() throws Exception {
		server.stop(0);
		// An interval of 0 cannot be divided by.
		Gdx.files.local("1.txt").writeString("1\n0\n1\nx\ny\n", false);
		Gioco.avvia();
		assertEquals(0, stato());
	}

	@Test
	public void commandZeroIsCachedAndFinishesAtOnceAndASecondStartWithinTheWaitFetchesNothing() throws Exception {
		// A single request across both starts shows that the second start, within the wait, used
		// the cache.
		dueAvvii("0\n");
		assertNotNull(Common.getDate());
		assertEquals("0\n", Gdx.files.local("1.txt").readString());
		assertEquals(1, richieste.get());
		assertEquals(0, stato());
	}

	@Test
	public void commandOneShowsTheWallOnEveryNthRunAndClosesItAfterTheDelay() throws Exception {
		dueAvvii("1\n2\n1\nhttp://127.0.0.1:8765/wall.jpg\nwall-target\n");
		// The second start downloads the image to libgdx1.jpg and shows it in state 4; the loop
		// then allows up to 3 s for it to close and return to state 0.
		assertTrue(Gdx.files.local("libgdx1.jpg").exists());
		Pub pub = Pub.getInstance();
		assertNotNull(pub.pubImage.getStage());
		assertEquals(4, stato());
		for (int i = 0; i < 60 && !pub.closed; i++) {
			Thread.sleep(50);
		}
		assertNull(pub.pubImage.getStage());
		assertEquals(0, stato());

		// With numRun at 1, the next start is expected to show no wall from the same cached
		// command.
		Gdx.app.getPreferences("balls3").putInteger("numRun", 1);
		Gioco.avvia();
		assertNull(Pub.getInstance().pubImage);
		assertEquals(0, stato());
	}

	@Test
	public void commandTwoShowsTheDialogAndItsOkOpensLineFour() throws Exception {
		// The test finds the button labelled OK Great and toggles it; this must call showRate with
		// the last line and return the menu to state 0.
		dueAvvii("2\nx\nx\nGreat game#try it\ndialog-target\n");
		Dialog dialogo = null;
		for (Actor a : Pub.getInstance().stageUI.getActors()) {
			if (a instanceof Dialog) {
				dialogo = (Dialog) a;
			}
		}
		assertNotNull(dialogo);
		assertEquals(4, stato());
		for (Actor a : dialogo.getButtonTable().getChildren()) {
			if (((TextButton) a).getText().toString().equals("OK Great")) {
				((TextButton) a).toggle();
			}
		}
		verify(Gioco.handler).showRate("dialog-target");
		assertEquals(0, stato());
	}

	@Test
	public void commandThreeOpensLineThreeAtOnce() throws Exception {
		dueAvvii("3\nx\nx\nrate-target\n");
		verify(Gioco.handler).showRate("rate-target");
		assertEquals(0, stato());
	}
}
