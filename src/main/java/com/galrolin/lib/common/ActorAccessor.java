/*
 * Maps three tween type codes to actor properties, so the tween engine can read start values
 * through getValues and write each interpolated step through setValues. Scale carries two values
 * and rotation and alpha one each; any other code throws.
 */
package com.galrolin.lib.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Lets the tween engine animate scene2d actors: 3 = scale x and y, 4 = rotation, 5 = alpha.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	public static final int SCALE = 3;
	public static final int ROTATION = 4;
	public static final int ALPHA = 5;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case SCALE:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			// The count returned tells the engine how many slots of returnValues this type fills.
			return 2;
		case ROTATION:
			returnValues[0] = target.getRotation();
			return 1;
		case ALPHA:
			returnValues[0] = target.getColor().a;
			return 1;
		default:
			throw new IllegalArgumentException("Unknown tween type " + tweenType);
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case SCALE:
			target.setScale(newValues[0], newValues[1]);
			break;
		case ROTATION:
			target.setRotation(newValues[0]);
			break;
		case ALPHA:
			// Alpha goes through Common.setOpacity, which keeps the actor's red, green and blue
			// and changes only the alpha.
			Common.setOpacity(target, newValues[0]);
			break;
		default:
			throw new IllegalArgumentException("Unknown tween type " + tweenType);
		}
	}
}
