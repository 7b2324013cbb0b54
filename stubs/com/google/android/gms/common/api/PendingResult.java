// Stand-in for Google Play services' pending call result (PendingResult), compiled from stubs/.
package com.google.android.gms.common.api;

/**
 * A result that is already there: the callback is called at once, on the caller's thread.
 */
public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
