package com.galrolin.lib.common;

public class Costanti {

	public static final boolean DEBUG = false;

	// The game's id in the store, passed to showRate.
	public static final String PACKAGE_NAME = "com.galrolin.lib";

	// Where Pub fetches the promotion: the stand-in server on this machine (see the README).
	public static final String PUB_URL = "http://127.0.0.1:8765/pub.txt";

	// Minutes between two fetches of the promotion.
	public static final int MINUTI_ATTESA = 60;
}
