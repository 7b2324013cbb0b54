// Stand-in for Google Play services' match update listener (OnTurnBasedMatchUpdateReceivedListener), compiled from stubs/.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {

	void onTurnBasedMatchReceived(TurnBasedMatch match);

	void onTurnBasedMatchRemoved(String matchId);
}
