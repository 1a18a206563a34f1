// Stand-in for the Lobi ranking screen: it keeps the account's nickname and its best score on this device
// and shows them as plain text. No sign-in or ranking server is reached.
package com.kayac.lobi.ranking.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RankingActivity extends Activity {

	private static String nickname = "";
	private static int bestScore;

	public static void setNickname(String name) {
		nickname = name;
	}

	public static void sendScore(int score) {
		bestScore = Math.max(bestScore, score);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView ranking = new TextView(this);
		ranking.setText(nickname + "  " + bestScore);
		setContentView(ranking);
	}
}
