package com.galrolin.lib.common;

/**
 * The player's answer to the rating request.
 */
public interface ConfirmInterface {

	public void rate();

	public void remind();

	public void no();
}
