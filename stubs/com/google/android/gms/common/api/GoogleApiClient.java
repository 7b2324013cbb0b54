// Stand-in for Google Play services' sign-in client (GoogleApiClient), compiled from stubs/.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connecting signs the local player in at once; it never fails.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/**
	 * The APIs and scopes only label the request; every client gets the same local player.
	 */
	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	private boolean connected;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

	/** Signs the local player in and tells every registered callback. */
	public void connect() {
		connected = true;
		for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
			// Called inside connect here; Google's client connects asynchronously and calls back
			// later.
			callback.onConnected(null);
		}
	}

	/** Signs the player out. */
	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** A callback registered while already connected is told at once. */
	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.add(callback);
		if (connected) {
			callback.onConnected(null);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}

	/** Connecting never fails here, so the listener is never called and not kept. */
	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
	}
}
