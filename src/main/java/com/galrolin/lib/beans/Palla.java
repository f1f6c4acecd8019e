package com.galrolin.lib.beans;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A ball: its physics body, its image and the cup that caught it.
 */
public class Palla {

	public int stato;
	public int livello;
	public int bicchiere;
	public long deltaTime;
	public Body body;
	public BodyDef bodyDef;
	public Vector2 origin;
	public Image image;
}
