// Stand-in for Google Play services' invitation listener (OnInvitationReceivedListener), compiled from stubs/.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
