package mk.grami.pokerdice;

import android.os.Bundle;

/**
 * It is static intent activity that displays and implements "help" intent.
 * 
 */
public class HelpActivity extends AbstractActivity{
	
	/**
	 * Shows the fixed help layout.
	 */
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
	
		setContentView(R.layout.activity_help);
	}
}
