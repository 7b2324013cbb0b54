/*
 * Shows a list of language choices inside the shared message dialog, outlines the chosen one, and
 * on confirm stores the new language and restarts the app. setupView inflates the list and makes
 * each row's click record its tag in selectedLocale and redraw the outline through
 * updateSelection. It then replaces the base layout and rebinds both buttons. Both locale fields
 * start as the device language, so confirming without a change only hides the dialog. The restart
 * path runs only when the dialog was built with a MainMenuActivity as its context.
 */
package mk.grami.pokerdice.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import mk.grami.pokerdice.MainMenuActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.widget.CompositeButton;

public class DialogLanguage extends DialogMessage {
	Context context;

	ViewGroup languageList;

	/**
	 * currentLocale stays the language code read at construction, while selectedLocale follows the
	 * last tapped row.
	 */
	String currentLocale;
	String selectedLocale;

	public DialogLanguage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		this.context = context;

		setupView(context);
	}

	public DialogLanguage(Context context, int theme) {
		super(context, theme);

		this.context = context;

		setupView(context);
	}

	public DialogLanguage(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;

		setupView(context);
	}

	private void setupView(final Context context) {
		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// setContentView on this view replaces the dialog_message content set by the superclass
		// constructor, which is why both buttons are looked up again below.
		view = inflater.inflate(R.layout.dialog_language, null, true);

		Locale current = context.getResources().getConfiguration().locale;
		currentLocale = current.getLanguage();
		selectedLocale = current.getLanguage();

		languageList = (ViewGroup) view.findViewById(R.id.language_list);

		for (int i = 0; i < languageList.getChildCount(); i++) {
			final View langView = languageList.getChildAt(i);

			langView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's tag is its language code; with a null tag the concatenation yields
					// the text "null" rather than throwing.
					selectedLocale = "" + v.getTag();
					Log.i("LANG", "" + v.getTag());

					updateSelection();
				}
			});
		}

		updateSelection();

		setContentView(view);

		// Found through the dialog window after setContentView, so these are the buttons of the
		// language layout. Their listeners here never call the base click handlers, so no
		// DialogListener result is fired.
		negativeButton = (CompositeButton) findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
			}
		});

		positiveButton = (CompositeButton) findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();

				// With current "en" and selected "en" nothing more happens, while selected "mk"
				// takes the restart path.
				if (!currentLocale.startsWith(selectedLocale)) {
					dismiss();

					if (context instanceof MainMenuActivity) {
						// Stored before the process is killed below, since nothing after
						// System.exit runs.
						SettingsManager.getInstance().setLanguage(
								selectedLocale);
						((MainMenuActivity) context).finish();
						// Schedule a relaunch of the activity, then kill the process
						// so the new language is applied on restart
						MainMenuActivity activity = (MainMenuActivity) context;
						// Copies the activity's launch intent and reuses its flags, so the alarm
						// reopens the activity the way it was first started.
						Intent startIntent = new Intent(activity.getIntent());
						PendingIntent pendingIntent = PendingIntent
								.getActivity(activity.getBaseContext(), 0,
										startIntent, activity.getIntent()
												.getFlags());
						AlarmManager mgr = (AlarmManager) activity
								.getSystemService(Context.ALARM_SERVICE);
						// Schedules the copied intent 200 ms ahead on the wall clock, after
						// System.exit(2) has ended this process.
						mgr.set(AlarmManager.RTC,
								System.currentTimeMillis() + 200,
								pendingIntent);
						System.exit(2);
					}
				}
			}
		});

		languageList = (ViewGroup) view.findViewById(R.id.language_list);

		setCancelable(true);

	}

	/**
	 * Clears every row's background, then outlines each row whose tag equals selectedLocale. If
	 * none matches, row 0 is outlined instead, though selectedLocale keeps its unmatched value.
	 */
	private void updateSelection() {
		boolean selected = false;

		for (int i = 0; i < languageList.getChildCount(); i++) {
			final View langView = languageList.getChildAt(i);

			langView.setBackgroundResource(0);

			if (selectedLocale.equals(langView.getTag())) {
				langView.setBackgroundResource(R.drawable.border_round_all);
				selected = true;
			}
		}

		if (!selected) {
			// On an empty list getChildAt returns null and the next call throws.
			final View langView = languageList.getChildAt(0);

			langView.setBackgroundResource(R.drawable.border_round_all);

		}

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
	 * Back only hides this dialog; no negative result is reported as in the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
