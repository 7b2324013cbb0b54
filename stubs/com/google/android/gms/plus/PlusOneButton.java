// Stand-in for Google Play services' +1 button (PlusOneButton), compiled from stubs/.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view that layouts inflate; it does nothing when initialized.
 */
public class PlusOneButton extends View {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
	}
}
