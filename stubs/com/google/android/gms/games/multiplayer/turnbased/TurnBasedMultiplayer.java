// Stand-in for Google Play services' turn-based multiplayer (TurnBasedMultiplayer), compiled from stubs/.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;

/**
 * Creates matches of the local player. There is no game server: no opponent ever joins, and
 * matches are not kept, so leaving, cancelling and dismissing change nothing.
 */
public class TurnBasedMultiplayer {

	private static int matchCount;

	/**
	 * Answers with a new match holding the local player and the invited players, with one open
	 * slot per auto-match opponent asked for; STATUS_CLIENT_RECONNECT_REQUIRED while signed out.
	 */
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client,
			TurnBasedMatchConfig config) {
		if (!client.isConnected()) {
			return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(
					GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
		}
		ArrayList<String> playerIds = new ArrayList<String>();
		playerIds.add(Games.Players.getCurrentPlayerId(client));
		playerIds.addAll(config.invitedPlayerIds);
		ArrayList<String> participantIds = new ArrayList<String>();
		for (int i = 1; i <= playerIds.size(); i++) {
			participantIds.add("p_" + i);
		}
		int slots = config.autoMatchCriteria == null ? 0
				: config.autoMatchCriteria.getInt("max_automatch_players");
		TurnBasedMatch match = new TurnBasedMatch("match_" + (++matchCount),
				slots > 0 ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE,
				participantIds, playerIds, slots);
		return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(GamesStatusCodes.STATUS_OK, match));
	}

	public void leaveMatch(GoogleApiClient client, String matchId) {
	}

	public void leaveMatchDuringTurn(GoogleApiClient client, String matchId,
			String pendingParticipantId) {
	}

	public void cancelMatch(GoogleApiClient client, String matchId) {
	}

	public void dismissMatch(GoogleApiClient client, String matchId) {
	}

	public Intent getInboxIntent(GoogleApiClient client) {
		return new Intent("stub.gms.games.MATCH_INBOX");
	}

	/** No match update ever arrives, so the listener is not kept. */
	public void registerMatchUpdateListener(GoogleApiClient client,
			OnTurnBasedMatchUpdateReceivedListener listener) {
	}

	public void unregisterMatchUpdateListener(GoogleApiClient client) {
	}

	/** What a match call answers: its status and the match (null when it failed). */
	public static class MatchResult {

		private final Status status;
		private final TurnBasedMatch match;

		MatchResult(int statusCode, TurnBasedMatch match) {
			this.status = new Status(statusCode);
			this.match = match;
		}

		public Status getStatus() {
			return status;
		}

		public TurnBasedMatch getMatch() {
			return match;
		}
	}

	public static class InitiateMatchResult extends MatchResult {
		InitiateMatchResult(int statusCode, TurnBasedMatch match) {
			super(statusCode, match);
		}
	}

	public static class LeaveMatchResult extends MatchResult {
		LeaveMatchResult(int statusCode, TurnBasedMatch match) {
			super(statusCode, match);
		}
	}

	public static class UpdateMatchResult extends MatchResult {
		UpdateMatchResult(int statusCode, TurnBasedMatch match) {
			super(statusCode, match);
		}
	}

	public static class CancelMatchResult extends MatchResult {
		CancelMatchResult(int statusCode, TurnBasedMatch match) {
			super(statusCode, match);
		}
	}
}
