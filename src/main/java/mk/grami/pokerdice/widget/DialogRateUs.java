/*
 * Rating prompt built on DialogMessage. It swaps in its own layout, binds the title and both
 * buttons into the inherited fields, and fades in a stars image during construction. Clicks still
 * go through the base handlers, so the listener gets RESULT_POSITIVE for the rate button and
 * RESULT_NEGATIVE for the other.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import mk.grami.pokerdice.R;
import mk.grami.widget.CompositeButton;

public class DialogRateUs extends DialogMessage {
	CompositeButton nominateButton;

	public DialogRateUs(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		setupView(context);
	}

	public DialogRateUs(Context context, int theme) {
		super(context, theme);

		setupView(context);
	}

	public DialogRateUs(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setupView(context);
	}

	/**
	 * Assigned in setupView, which each constructor calls right after super, so it is set before
	 * any show.
	 */
	Animation animationFadeIn;

	private void setupView(Context context) {
		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.dialog_rate, null, true);

		setContentView(view);

		ImageView starsOnView = (ImageView) view.findViewById(R.id.stars_on);

		dialogTitle = (TextView) view.findViewById(R.id.message_title);

		negativeButton = (CompositeButton) view
				.findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNegativeButtonClick(view);
			}
		});

		// The positive slot is bound to the rate button's id rather than positive_button, and that
		// button is put in its selected state.
		positiveButton = (CompositeButton) view
				.findViewById(R.id.button_dialog_rate);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPositiveButtonClick(view);
			}
		});
		positiveButton.setSelected(true);

		setCancelable(true);

		animationFadeIn = AnimationUtils.loadAnimation(context,
				R.anim.stars_fade_in);
		// Fill-after keeps the stars at the animation's end state. The animation starts once, at
		// construction, not on each show.
		animationFadeIn.setFillAfter(true);
		starsOnView.startAnimation(animationFadeIn);
	}
}
