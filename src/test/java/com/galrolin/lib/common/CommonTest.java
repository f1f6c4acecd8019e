/*
 * Checks three helpers on the headless backend: the body loader scales and shifts every shape by
 * the origin and rejects unknown names, the cool-down refuses a quick second call, and the saved
 * date is null until it is set. setUp runs Gioco.backend, so every test starts with empty
 * preferences.
 */
package com.galrolin.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.galrolin.lib.Gioco;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class CommonTest {

	@Before
	public void setUp() {
		Gioco.backend();
	}

	@Test
	public void bodyEditorLoaderScalesAndShiftsEveryShapeByTheOrigin() throws Exception {
		File json = File.createTempFile("corpo", ".json");
		// One body named t with two triangles and a circle, all in fractions of the width; scale 4
		// turns the origin (0.5, 0.25) into (2, 1).
		Files.write(json.toPath(), ("{\"rigidBodies\":[{\"name\":\"t\",\"origin\":{\"x\":0.5,\"y\":0.25},"
				+ "\"polygons\":[[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":0.5}],[{\"x\":0,\"y\":0},{\"x\":0.5,\"y\":0.5},{\"x\":0,\"y\":0.5}]],"
				+ "\"circles\":[{\"cx\":0.5,\"cy\":0.5,\"r\":0.1}]}]}").getBytes("UTF-8"));
		BodyEditorLoader2 loader = new BodyEditorLoader2(new FileHandle(json));
		World world = new World(new Vector2(0, -10), true);
		Body body = world.createBody(new BodyDef());
		loader.attachFixture(body, "t", new FixtureDef(), 4);

		// Two polygons and one circle give three fixtures; the test takes them in creation order,
		// so index 2 is the circle.
		assertEquals(3, body.getFixtureList().size);
		// The vertex (1, 0) of the first polygon, scaled by 4 and shifted by the origin (2, 1).
		PolygonShape triangolo = (PolygonShape) body.getFixtureList().get(0).getShape();
		boolean trovato = false;
		Vector2 vertice = new Vector2();
		// Box2D may reorder a polygon's vertices, so the test searches for the expected vertex
		// instead of reading a fixed index.
		for (int i = 0; i < triangolo.getVertexCount(); i++) {
			triangolo.getVertex(i, vertice);
			trovato |= vertice.epsilonEquals(2, -1, 0.001f);
		}
		assertTrue(trovato);
		assertEquals(new Vector2(2, 1), loader.getOrigin("t", 4));
		// A radius of 0.1 times scale 4.
		assertEquals(0.4f, body.getFixtureList().get(2).getShape().getRadius(), 0.001f);
		try {
			loader.getOrigin("nessuno", 1);
			assertTrue("an unknown name is an error", false);
		} catch (IllegalArgumentException e) {
		}
		world.dispose();
	}

	@Test
	public void coolDownRefusesASecondCallAtOnceAndAllowsALaterOne() throws Exception {
		// A new instance rather than the shared one, so calls elsewhere cannot affect its last
		// time.
		CoolDown coolDown = new CoolDown();
		assertTrue(coolDown.checkValidity());
		assertFalse(coolDown.checkValidity());
		// 350 ms is more than the 300 ms wait.
		Thread.sleep(350);
		assertTrue(coolDown.checkValidity());
	}

	@Test
	public void dateIsNullUntilSetThenAboutNow() {
		// Relies on backend having cleared the stored date.
		assertNull(Common.getDate());
		Common.setDate();
		assertTrue(Math.abs(Common.getDate().getTime() - System.currentTimeMillis()) < 5000);
	}
}
