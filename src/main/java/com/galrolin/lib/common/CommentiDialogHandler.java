package com.galrolin.lib.common;

/**
 * The phone's services (store, leaderboards, ads, toasts) that the screens and Pub call.
 */
public interface CommentiDialogHandler {

	public void showRate(String target);

	public boolean getSignedInGPGS();

	public void loginGPGS();

	public void getLeaderboardGPGS(int leaderboard);

	public void submitScoreGPGS(int score, int leaderboard);

	public void showWall();

	public void showToast(String text);

	public void showFullPageAD();

	public void showFullPageAD2();

	public void showCommentDialog(ConfirmInterface confirmInterface);
}
