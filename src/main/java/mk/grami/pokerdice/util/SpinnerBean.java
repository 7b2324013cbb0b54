package mk.grami.pokerdice.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * One value for the count-up animation: it moves from startValue to endValue in textView while
 * imageView pulses. Either view may be null.
 */
public class SpinnerBean {

	/**
	 * All set once in the constructor; with no setters, a bean cannot be pointed at another range
	 * or view.
	 */
	private int startValue;
	private int endValue;
	private TextView textView;
	private ImageView imageView;

	public SpinnerBean(int startValue, int endValue, TextView textView, ImageView imageView) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.textView = textView;
		this.imageView = imageView;
	}

	public int getStartValue() {
		return startValue;
	}

	public int getEndValue() {
		return endValue;
	}

	public TextView getTextView() {
		return textView;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
