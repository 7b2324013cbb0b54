// Stand-in for Google Play services' turn-based match (TurnBasedMatch), compiled from stubs/.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A match made by the local player. No turn is taken on the stand-in, so it is always the
 * creator's turn and the match has no data.
 */
public class TurnBasedMatch implements Parcelable {

	public static final int MATCH_STATUS_AUTO_MATCHING = 0;
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_EXPIRED = 2;
	public static final int MATCH_STATUS_CANCELED = 3;

	public static final int MATCH_TURN_STATUS_INVITED = 0;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;

	private final String matchId;
	private final int status;
	/** Participant ids and the player ids of the same participants, in the same order. */
	private final ArrayList<String> participantIds;
	private final ArrayList<String> playerIds;
	private final int availableAutoMatchSlots;

	TurnBasedMatch(String matchId, int status, ArrayList<String> participantIds,
			ArrayList<String> playerIds, int availableAutoMatchSlots) {
		this.matchId = matchId;
		this.status = status;
		this.participantIds = participantIds;
		this.playerIds = playerIds;
		this.availableAutoMatchSlots = availableAutoMatchSlots;
	}

	public String getMatchId() {
		return matchId;
	}

	public int getStatus() {
		return status;
	}

	public int getTurnStatus() {
		return MATCH_TURN_STATUS_MY_TURN;
	}

	public byte[] getData() {
		return null;
	}

	public ArrayList<String> getParticipantIds() {
		return participantIds;
	}

	/** The participant id of that player in this match, or null if the player is not in it. */
	public String getParticipantId(String playerId) {
		int i = playerIds.indexOf(playerId);
		return i < 0 ? null : participantIds.get(i);
	}

	public int getAvailableAutoMatchSlots() {
		return availableAutoMatchSlots;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(matchId);
		out.writeInt(status);
		out.writeStringList(participantIds);
		out.writeStringList(playerIds);
		out.writeInt(availableAutoMatchSlots);
	}

	public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
		@Override
		public TurnBasedMatch createFromParcel(Parcel in) {
			return new TurnBasedMatch(in.readString(), in.readInt(), in.createStringArrayList(),
					in.createStringArrayList(), in.readInt());
		}

		@Override
		public TurnBasedMatch[] newArray(int size) {
			return new TurnBasedMatch[size];
		}
	};
}
