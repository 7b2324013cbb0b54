package mk.grami.pokerdice;

import android.os.Bundle;

/**
 * It is static intent activity that contains information about Google Play.
 * 
 */
public class GooglePlayActivity extends AbstractActivity {

	/**
	 * Shows a fixed layout with Google Play information.
	 */
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.activity_google_play);
	}
}
