package com.galrolin.lib.desktop;

import com.galrolin.lib.common.CommentiDialogHandler;
import com.galrolin.lib.common.ConfirmInterface;

/**
 * STAND-IN for the phone's store, sign-in, leaderboard and ad services, which are not rebuilt
 * here: it prints each request on one line of standard output. Signing in always succeeds, and
 * the player always declines to rate.
 */
public class DesktopDialogHandler implements CommentiDialogHandler {

	boolean signedIn = false;

	public void showRate(String target) {
		System.out.println("showRate " + target);
	}

	public boolean getSignedInGPGS() {
		return signedIn;
	}

	public void loginGPGS() {
		signedIn = true;
		System.out.println("loginGPGS");
	}

	public void getLeaderboardGPGS(int leaderboard) {
		System.out.println("getLeaderboardGPGS " + leaderboard);
	}

	public void submitScoreGPGS(int score, int leaderboard) {
		System.out.println("submitScoreGPGS score " + score + " leaderboard " + leaderboard);
	}

	public void showWall() {
		System.out.println("showWall");
	}

	public void showToast(String text) {
		System.out.println("showToast " + text);
	}

	public void showFullPageAD() {
		System.out.println("showFullPageAD");
	}

	public void showFullPageAD2() {
		System.out.println("showFullPageAD2");
	}

	public void showCommentDialog(ConfirmInterface confirmInterface) {
		System.out.println("showCommentDialog Would you rate the game? (answered: no)");
		confirmInterface.no();
	}
}
