package com.galrolin.lib.common;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Lets a held key act once rather than on every frame.
 */
public class CoolDown {

	private static final long ATTESA_MILLIS = 300;

	private static CoolDown instance = null;

	public static CoolDown getSharedInstance() {
		if (instance == null) {
			instance = new CoolDown();
		}
		return instance;
	}

	long ultimaVolta = 0;

	/**
	 * True when ATTESA_MILLIS have passed since it last returned true.
	 */
	public boolean checkValidity() {
		long adesso = TimeUtils.millis();
		if (adesso - ultimaVolta < ATTESA_MILLIS) {
			return false;
		}
		ultimaVolta = adesso;
		return true;
	}
}
