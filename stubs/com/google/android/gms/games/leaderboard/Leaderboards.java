// Stand-in for Google Play services' leaderboards (Leaderboards), compiled from stubs/.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, in memory, each player's best submitted score per leaderboard id.
 */
public class Leaderboards {

	private static final Map<String, Map<Player, Long>> BEST = new HashMap<String, Map<Player, Long>>();

	/** Keeps the score if it is the current player's best on that leaderboard; ignored while signed out. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected()) {
			return;
		}
		Map<Player, Long> scores = BEST.get(leaderboardId);
		if (scores == null) {
			scores = new HashMap<Player, Long>();
			BEST.put(leaderboardId, scores);
		}
		Player player = Games.Players.getCurrentPlayer(client);
		Long best = scores.get(player);
		// Only a higher score counts as better here; Google's leaderboards can also be set to rank
		// lower scores first.
		if (best == null || score > best) {
			scores.put(player, score);
		}
	}

	/**
	 * Answers with all kept scores of the leaderboard, highest first and ranked from 1; span,
	 * collection and maxResults do not narrow them.
	 */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
			String leaderboardId, int span, int collection, int maxResults) {
		List<Map.Entry<Player, Long>> entries = new ArrayList<Map.Entry<Player, Long>>();
		if (BEST.containsKey(leaderboardId)) {
			entries.addAll(BEST.get(leaderboardId).entrySet());
		}
		Collections.sort(entries, new Comparator<Map.Entry<Player, Long>>() {
			@Override
			public int compare(Map.Entry<Player, Long> lhs, Map.Entry<Player, Long> rhs) {
				return rhs.getValue().compareTo(lhs.getValue());
			}
		});
		List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
		for (Map.Entry<Player, Long> entry : entries) {
			ranked.add(new LeaderboardScore(ranked.size() + 1, entry.getValue(), entry.getKey()));
		}
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new LeaderboardScoreBuffer(ranked)));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("stub.gms.games.LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("stub.gms.games.ALL_LEADERBOARDS");
	}

	public static class LoadScoresResult {

		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(LeaderboardScoreBuffer scores) {
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	public static class LeaderboardScoreBuffer {

		private final List<LeaderboardScore> scores;

		LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
			this.scores = scores;
		}

		public int getCount() {
			return scores.size();
		}

		public LeaderboardScore get(int i) {
			return scores.get(i);
		}

		/** Nothing to release. */
		public void close() {
		}
	}
}
