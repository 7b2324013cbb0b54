// Stand-in for Google Play services' call status (Status), compiled from stubs/.
package com.google.android.gms.common.api;

/**
 * The status code of a finished call, one of GamesStatusCodes.
 */
public class Status {

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
