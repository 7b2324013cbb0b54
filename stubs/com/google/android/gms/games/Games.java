// Stand-in for Google Play services' games API entry point (Games), compiled from stubs/.
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Games services of the local player, held in memory.
 */
public final class Games {

	public static final String API = "games";
	public static final String SCOPE_GAMES = "games";

	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

	/** Signs the player out. */
	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	/** There are no popups to place. */
	public static void setViewForPopups(GoogleApiClient client, View view) {
	}

	/** The one player the stand-in knows: the local one. */
	public static final class Players {

		static final Player LOCAL = new Player("local_player", "Player");

		public static Player getCurrentPlayer(GoogleApiClient client) {
			return LOCAL;
		}

		public static String getCurrentPlayerId(GoogleApiClient client) {
			return LOCAL.getPlayerId();
		}
	}

	/** Progress is not kept: nothing reads it back. */
	public static final class Achievements {

		public static void increment(GoogleApiClient client, String id, int numSteps) {
		}

		public static void unlock(GoogleApiClient client, String id) {
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("stub.gms.games.ACHIEVEMENTS");
		}
	}

	/** No invitation ever arrives, so the listener is not kept. */
	public static final class Invitations {

		public static void registerInvitationListener(GoogleApiClient client,
				OnInvitationReceivedListener listener) {
		}

		public static void unregisterInvitationListener(GoogleApiClient client) {
		}
	}
}
