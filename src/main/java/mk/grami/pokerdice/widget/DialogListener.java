/*
 * Callback through which DialogMessage reports which result closed it.
 */
package mk.grami.pokerdice.widget;

public interface DialogListener {
	public static final int RESULT_POSITIVE = 0;
	public static final int RESULT_NEGATIVE = 1;
	public static final int RESULT_NEUTRAL = 2;

	void onDialogClosed(DialogMessage dialog, int result);
}
