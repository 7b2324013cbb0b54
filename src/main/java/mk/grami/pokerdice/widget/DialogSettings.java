/*
 * Settings panel on DialogMessage with toggles for music, sound, notifications, auto-select and
 * left-handed play, plus one that mirrors the sign-in state. loadSettings fills the toggles from
 * SettingsManager. Any tap on a wired toggle writes every value back through saveSettings, which
 * also makes SoundManager reread its settings and updates the game's auto-select flag. show
 * reloads the values first and picks which row group to display by whether the context is a
 * GameActivity.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import mk.grami.pokerdice.GameActivity;
import mk.grami.pokerdice.GameApplication;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.widget.CompositeButton;

public class DialogSettings extends DialogMessage implements View.OnClickListener {
	ToggleButton btnMusic;
	ToggleButton btnSound;
	ToggleButton btnNotifications;
	ToggleButton btnAutoSelect;
	ToggleButton btnGooglePlay;
	ToggleButton btnLeftHanded;

	View groupLeftHanded;
	View groupButtons;

	Context context;
	View view;
 
	public DialogSettings(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		setupView(context);
	}

	/**
	 * The theme argument is not passed on; this uses the same translucent theme as the
	 * one-argument constructor.
	 */
	public DialogSettings(Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setupView(context);
	}

	public DialogSettings(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		view = inflater.inflate(R.layout.dialog_settings, null, true);

		setContentView(view);

		dialogTitle = (TextView) view.findViewById(R.id.message_title);
		dialogMessage = (TextView) view.findViewById(R.id.message_content);

		// The close button fills the negative slot: it hides the dialog and then fires
		// RESULT_NEGATIVE through the base handler.
		negativeButton = (CompositeButton) view
				.findViewById(R.id.window_close_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
				onNegativeButtonClick(view);
			}
		});

		btnMusic = (ToggleButton) view.findViewById(R.id.toggle_music);
		btnSound = (ToggleButton) view.findViewById(R.id.toggle_sound);
		btnNotifications = (ToggleButton) view
				.findViewById(R.id.toggle_notifications);
		btnAutoSelect = (ToggleButton) view
				.findViewById(R.id.toggle_auto_select);
		btnGooglePlay = (ToggleButton) view
				.findViewById(R.id.toggle_google_play);
		btnLeftHanded = (ToggleButton) view
				.findViewById(R.id.toggle_left_handed);

		groupLeftHanded = view.findViewById(R.id.settings_left_hand);
		groupButtons = view.findViewById(R.id.settings_buttons);

		// The sign-in toggle gets no listener, so saveSettings never writes it; only loadSettings
		// sets it, from GameApplication.
		btnMusic.setOnClickListener(this);
		btnSound.setOnClickListener(this);
		btnNotifications.setOnClickListener(this);
		btnAutoSelect.setOnClickListener(this);
		btnLeftHanded.setOnClickListener(this);

		// Read here so the toggles are right before the first show; show reads them again to pick
		// up changes made elsewhere.
		loadSettings();

		setCancelable(true);
	}

	private void loadSettings() {
		SettingsManager sm = SettingsManager.getInstance();

		btnMusic.setChecked(sm.isMusic());
		btnSound.setChecked(sm.isSound());
		btnNotifications.setChecked(sm.isNotifications());
		btnAutoSelect.setChecked(sm.isAutoSelect());

		btnGooglePlay.setChecked(GameApplication.getInstance().isSignedIn());

		btnLeftHanded.setChecked(sm.isLeftHanded());

	}

	/**
	 * Writes every toggle, not only the tapped one, so the stored settings match the whole panel
	 * after any tap. SoundManager rereads once the new values are stored.
	 */
	private void saveSettings() {
		SettingsManager sm = SettingsManager.getInstance();

		sm.setMusic(btnMusic.isChecked());
		sm.setSound(btnSound.isChecked());
		sm.setNotifications(btnNotifications.isChecked());
		sm.setAutoSelect(btnAutoSelect.isChecked());

		SoundManager.getInstance().readSettings();

		// Auto-select is kept in two places: the stored setting above and this static flag on
		// GameObject.
		GameObject.autoSelectDice = btnAutoSelect.isChecked();

		sm.setLeftHanded(btnLeftHanded.isChecked());

	}

	@Override
	public void onClick(View v) {
		saveSettings();
	}

	@Override
	public void show() {
		// Inside a game the left-handed row is hidden and the button group shown; in any other
		// context it is the reverse.
		if (context instanceof GameActivity) {
			groupLeftHanded.setVisibility(View.GONE);
			groupButtons.setVisibility(View.VISIBLE);
		} else {
			groupLeftHanded.setVisibility(View.VISIBLE);
			groupButtons.setVisibility(View.GONE);
		}

		loadSettings();

		super.show();
	}

}
