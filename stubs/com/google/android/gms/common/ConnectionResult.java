// Stand-in for Google Play services' failed-connection result (ConnectionResult), compiled from stubs/.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Why a connection failed. The stand-in's client always connects, so none is ever made.
 */
public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** There is no resolution screen in the stand-in. */
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}

	public int getErrorCode() {
		return errorCode;
	}
}
