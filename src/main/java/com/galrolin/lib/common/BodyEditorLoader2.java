/*
 * Builds Box2D fixtures from a JSON description of named bodies. The constructor parses the file
 * once and keeps the rigidBodies array; each later call finds a body by name with a linear scan,
 * turns its coordinates from fractions of the width into world units by multiplying by scale, and
 * subtracts the scaled origin so the body's position sits at that origin.
 */
package com.galrolin.lib.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads named rigid bodies from a JSON file: {"rigidBodies": [{"name", "origin": {x, y},
 * "polygons": [[{x, y}, ...]], "circles": [{cx, cy, r}]}]}, all in fractions of the body's width.
 */
public class BodyEditorLoader2 {

	private final JsonValue rigidBodies;

	public BodyEditorLoader2(FileHandle file) {
		rigidBodies = new JsonReader().parse(file).get("rigidBodies");
	}

	/**
	 * Adds one fixture per polygon and per circle, scaled by scale and shifted by -origin*scale.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		JsonValue model = getModel(name);
		Vector2 origin = getOrigin(name, scale);
		for (JsonValue polygon = model.getChild("polygons"); polygon != null; polygon = polygon.next) {
			float[] vertices = new float[polygon.size * 2];
			int i = 0;
			for (JsonValue v = polygon.child; v != null; v = v.next) {
				// For example, with scale 4 and origin (0.5, 0.25), the vertex (1, 0) becomes (4 -
				// 2, 0 - 1) = (2, -1).
				vertices[i++] = v.getFloat("x") * scale - origin.x;
				vertices[i++] = v.getFloat("y") * scale - origin.y;
			}
			PolygonShape shape = new PolygonShape();
			shape.set(vertices);
			fd.shape = shape;
			body.createFixture(fd);
			// Box2D copies the shape into the fixture, so the native shape can be freed right
			// after createFixture.
			shape.dispose();
		}
		for (JsonValue circle = model.getChild("circles"); circle != null; circle = circle.next) {
			CircleShape shape = new CircleShape();
			shape.setPosition(new Vector2(circle.getFloat("cx") * scale - origin.x,
					circle.getFloat("cy") * scale - origin.y));
			// Only the radius is scaled; the origin shift applies to the centre alone.
			shape.setRadius(circle.getFloat("r") * scale);
			fd.shape = shape;
			body.createFixture(fd);
			shape.dispose();
		}
	}

	public Vector2 getOrigin(String name, float scale) {
		JsonValue origin = getModel(name).get("origin");
		return new Vector2(origin.getFloat("x") * scale, origin.getFloat("y") * scale);
	}

	private JsonValue getModel(String name) {
		for (JsonValue model = rigidBodies.child; model != null; model = model.next) {
			if (name.equals(model.getString("name"))) {
				return model;
			}
		}
		// An unknown name is an error rather than an empty body, and getOrigin fails the same way.
		throw new IllegalArgumentException("No rigid body named " + name);
	}
}
