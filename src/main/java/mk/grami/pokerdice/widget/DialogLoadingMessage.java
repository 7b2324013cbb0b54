/*
 * Modal spinner dialog with a single message line. show starts a spin animation on the icon, and
 * cancel, dismiss and hide each stop and rewind it so the next show starts from the beginning. The
 * message setters return the dialog for chaining.
 */
package mk.grami.pokerdice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import mk.grami.pokerdice.R;

public class DialogLoadingMessage extends Dialog {
	View imageView;
	Animation animation;
	TextView dialogMessage;

	public DialogLoadingMessage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		setupView(context);
	}

	public DialogLoadingMessage(Context context, int theme) {
		super(context, theme);

		setupView(context);
	}

	public DialogLoadingMessage(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setupView(context);
	}

	private void setupView(Context context) {
		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.dialog_loading, null, true);

		imageView = view.findViewById(R.id.spinner_icon);
		// Loaded once here and reused on every show, which is why each close resets it.
		animation = AnimationUtils.loadAnimation(context, R.anim.spin);

		dialogMessage = (TextView) view.findViewById(R.id.message_content);

		setContentView(view);
		setCancelable(true);
	}

	@Override
	public void cancel() {
		super.cancel();
		// The dialog is already closed by this point; any exception from stopping the animation is
		// swallowed so the close call itself does not fail.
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
		imageView.startAnimation(animation);
	}

	public DialogLoadingMessage setDialogMessage(int resId) {
		dialogMessage.setText(resId);

		return this;
	}

	public DialogLoadingMessage setDialogMessage(CharSequence message) {
		dialogMessage.setText(message);

		return this;
	}
}
