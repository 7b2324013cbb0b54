// Stand-in for Google Play services' utility class (GooglePlayServicesUtil), compiled from stubs/.
package com.google.android.gms.common;

public final class GooglePlayServicesUtil {

	/** The stand-in has no error texts; null makes the caller use its own message. */
	public static String getErrorString(int errorCode) {
		return null;
	}
}
