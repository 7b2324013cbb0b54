/*
 * Base dialog for the game's popups: a title, a message and two buttons. Button clicks and the
 * back key go to a single DialogListener with a result code, and then the dialog hides. Setters
 * return this, so a caller can chain title, text, buttons, listener and id before show. Subclasses
 * call these constructors first and then swap in their own layout, reassigning the shared fields.
 * The window lets touches outside it pass to the windows behind instead of blocking them.
 */
package mk.grami.pokerdice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mk.grami.pokerdice.R;
import mk.grami.widget.CompositeButton;

public class DialogMessage extends Dialog {
	TextView dialogTitle;
	TextView dialogMessage;

	CompositeButton positiveButton;
	CompositeButton negativeButton;

	DialogListener dialogListener;

	/**
	 * Starts at 1 and is read back through getDialogId, for example by a listener, which receives
	 * the dialog itself.
	 */
	int dialogId = 1;

	public DialogMessage(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setupView(context);
	}

	public DialogMessage(Context context, int theme) {
		super(context, theme);

		setupView(context);
	}

	public DialogMessage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		setupView(context);
	}

	private void setupView(Context context) {
		Window window = getWindow();

		// Passing the flag as both value and mask sets only that bit and leaves the other window
		// flags as they are.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Bound before any subclass runs, so a subclass's own setContentView later replaces this
		// layout.
		view = inflater.inflate(R.layout.dialog_message, null, true);

		setContentView(view);

		dialogTitle = (TextView) view.findViewById(R.id.message_title);
		dialogMessage = (TextView) view.findViewById(R.id.message_content);

		negativeButton = (CompositeButton) view
				.findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNegativeButtonClick(view);
			}
		});

		positiveButton = (CompositeButton) view
				.findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPositiveButtonClick(view);
			}
		});

		setCancelable(true);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * The listener runs while the dialog is still showing. super.hide is called directly, so a
	 * subclass's hide override, such as DialogSignIn's, is bypassed here.
	 */
	public void onPositiveButtonClick(View view) {
		fireDialogEvent(DialogListener.RESULT_POSITIVE);
		super.hide();
	}

	public void onNegativeButtonClick(View view) {
		fireDialogEvent(DialogListener.RESULT_NEGATIVE);
		super.hide();
	}

	public void onNeutralButtonClick(View view) {
		fireDialogEvent(DialogListener.RESULT_NEUTRAL);
		super.hide();
	}

	public DialogMessage setDialogTitle(int resId) {
		dialogTitle.setText(resId);
		return this;
	}

	public DialogMessage setDialogTitle(CharSequence title) {
		dialogTitle.setText(title);
		return this;
	}

	public DialogMessage setDialogMessage(int resId) {
		dialogMessage.setText(resId);

		return this;
	}

	public DialogMessage setDialogMessage(CharSequence message) {
		dialogMessage.setText(message);

		return this;
	}

	public DialogMessage setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;

		return this;
	}

	/**
	 * With no listener set, a click still hides the dialog but reports no result.
	 */
	private void fireDialogEvent(int result) {
		if (dialogListener != null) {
			dialogListener.onDialogClosed(this, result);
		}
	}

	/**
	 * Back counts as a negative answer: the listener gets RESULT_NEGATIVE and the dialog hides
	 * instead of being cancelled. The view passed on is null, so overrides of
	 * onNegativeButtonClick cannot rely on it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNegativeButtonClick(null);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each button setter also makes the button visible, so a button the layout starts hidden
	 * appears once it is labelled.
	 */
	public DialogMessage setPositiveButton(String text) {
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogMessage setPositiveButton(int text) {
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogMessage setNegativeButton(String text) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogMessage setNegativeButton(int text) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public int getDialogId() {
		return dialogId;
	}

	public DialogMessage setDialogId(int dialogId) {
		this.dialogId = dialogId;
		return this;
	}

}
