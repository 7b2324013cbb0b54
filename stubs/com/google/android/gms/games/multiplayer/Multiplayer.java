// Stand-in for Google Play services' multiplayer extras (Multiplayer), compiled from stubs/.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

	public static final String EXTRA_INVITATION = "invitation";
	public static final String EXTRA_TURN_BASED_MATCH = "turn_based_match";
}
