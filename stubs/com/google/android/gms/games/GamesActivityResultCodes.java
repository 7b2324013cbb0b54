// Stand-in for Google Play services' games activity result codes (GamesActivityResultCodes), compiled from stubs/.
package com.google.android.gms.games;

/**
 * Result codes of the sign-in screen; distinct from Activity.RESULT_OK and RESULT_CANCELED.
 */
public final class GamesActivityResultCodes {

	public static final int RESULT_SIGN_IN_FAILED = 10001;
	public static final int RESULT_LICENSE_FAILED = 10002;
	public static final int RESULT_APP_MISCONFIGURED = 10003;
}
