// Stand-in for Google Play services' turn-based match configuration (TurnBasedMatchConfig), compiled from stubs/.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig {

	final Bundle autoMatchCriteria;
	final ArrayList<String> invitedPlayerIds;

	TurnBasedMatchConfig(Bundle autoMatchCriteria, ArrayList<String> invitedPlayerIds) {
		this.autoMatchCriteria = autoMatchCriteria;
		this.invitedPlayerIds = invitedPlayerIds;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private Bundle autoMatchCriteria;
		private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			this.autoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public Builder addInvitedPlayer(String playerId) {
			invitedPlayerIds.add(playerId);
			return this;
		}

		/** The stand-in has no game variants. */
		public Builder setVariant(int variant) {
			return this;
		}

		public TurnBasedMatchConfig build() {
			return new TurnBasedMatchConfig(autoMatchCriteria, invitedPlayerIds);
		}
	}
}
