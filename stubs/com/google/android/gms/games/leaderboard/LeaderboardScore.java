// Stand-in for Google Play services' leaderboard entry (LeaderboardScore), compiled from stubs/.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

	private final long rank;
	private final long rawScore;
	private final Player holder;

	LeaderboardScore(long rank, long rawScore, Player holder) {
		this.rank = rank;
		this.rawScore = rawScore;
		this.holder = holder;
	}

	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	public String getScoreHolderDisplayName() {
		return holder.getDisplayName();
	}

	/** Players of the stand-in have no icon. */
	public String getScoreHolderIconImageUrl() {
		return null;
	}

	public Player getScoreHolder() {
		return holder;
	}
}
