/*
 * Callbacks Pub uses to report when a promotion begins and ends.
 */
package com.galrolin.lib.common;

public interface PubInterface {
	
	public void startPub();
	public void finishPub();

}
