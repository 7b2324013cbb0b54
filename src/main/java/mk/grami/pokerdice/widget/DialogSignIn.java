/*
 * Dialog on DialogMessage that shows the dialog_google_play layout, with one bound button that
 * hides it and reports RESULT_POSITIVE to the listener. show(Achievement) stores an achievement,
 * runs the doSetupView hook and then shows the dialog. share() builds a plain-text send intent
 * from a message and the app link and opens the system chooser from the saved context. hide,
 * cancel and dismiss also stop and reset the animation field, ignoring any exception.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.Achievement;
import mk.grami.widget.CompositeButton;

public class DialogSignIn extends DialogMessage {
	View view;
	View glowView;
	Animation animation;

	Achievement achievement;

	Context context;

	public DialogSignIn(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		this.context = context;

		setupView(context);
	}

	public DialogSignIn(Context context, int theme) {
		super(context, theme);

		this.context = context;

		setupView(context);
	}

	public DialogSignIn(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;

		setupView(context);
	}

	private void setupView(Context context) {
		// This local hides the field until the line after setContentView copies it in.
		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.dialog_google_play, null, true);

		setContentView(view);
		this.view = view;

		negativeButton = (CompositeButton) view
				.findViewById(R.id.negative_button);
		// This negative_button reports a positive result; only the back key below reports a
		// negative one.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
				onPositiveButtonClick(view);
			}
		});

		setCancelable(true);
	}

	/**
	 * Empty here; show(Achievement) calls it after storing the achievement and before showing, so
	 * an override runs at that point.
	 */
	public void doSetupView() {
	}

	@Override
	public void cancel() {
		super.cancel();
		// If animation is null, the call throws and the catch swallows it, so closing still
		// completes.
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public void hide() {
		super.hide();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides first, then the base handler reports RESULT_NEGATIVE with a null view and calls
		// hide again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			onNegativeButtonClick(null);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}

	public void show(Achievement achievement) {
		setAchievement(achievement);
		doSetupView();
		show();
	}

	public void share(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The message is followed by a blank line and the app_url string; the subject is the app
		// name.
		intent.putExtra(Intent.EXTRA_TEXT,
				message + "\n\n" + context.getString(R.string.app_url));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.app_name));
		// Started through the stored context, with "Share" as the fixed chooser title.
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
}
