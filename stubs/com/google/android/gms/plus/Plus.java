// Stand-in for Google Play services' Google+ API entry point (Plus), compiled from stubs/.
package com.google.android.gms.plus;

/**
 * The names a client builder is given; they only label the request.
 */
public final class Plus {

	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
