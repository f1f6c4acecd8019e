/*
 * Wraps a ParticleEffect as a stage actor: act advances the effect by delta and draw renders it,
 * so setEffect must be called before either runs.
 */
package com.galrolin.lib.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows a particle effect on a stage.
 */
public class ParticleEffectActor extends Actor {

	ParticleEffect effect;

	public void setEffect(ParticleEffect effect) {
		this.effect = effect;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
}
