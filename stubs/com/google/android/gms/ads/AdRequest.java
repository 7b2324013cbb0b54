// Stand-in for Google Play services' ad request (AdRequest), compiled from stubs/.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in serves no ads, so it holds nothing.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
