// Stand-in for Google Play services' multiplayer invitation (Invitation), compiled from stubs/.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/**
 * Read from a connection hint; the stand-in never sends an invitation.
 */
public interface Invitation extends Parcelable {
}
