package com.galrolin.lib.beans;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A cup: its physics body, its image and the square in which it catches balls.
 */
public class Bicchiere {

	public int stato;
	public int iterazione;
	public int livello;
	public int numero;
	public Body body;
	public BodyDef bodyDef;
	public Vector2 origin;
	public Image image;
	public Rectangle rectangle;
}
