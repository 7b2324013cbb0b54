/*
 * Main menu screen that schedules the daily bonus alarm, installs the hand names used by
 * GameObject, and starts the different game modes. Each start handler resets GameObject's static
 * state (players, new game, win targets, bet limits, mode) and only then launches the game or
 * tutorial activity. Purchased daily items raise the daily challenge from 15 rounds to 20, 25 or
 * 30 and change its button icon. Regaining focus offers the daily bonus dialog and marks the
 * tutorial button. Back either opens the rate dialog or ends the process.
 */
package mk.grami.pokerdice;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Calendar;
import java.util.Random;

import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.Challenge;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.PlayerHuman;
import mk.grami.pokerdice.service.DailyBonusReceiver;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.DialogMessage;
import mk.grami.pokerdice.widget.DialogSignIn;
import mk.grami.widget.CompositeButton;

/**
 * Activity that displays the main menu.
 */
public class MainMenuActivity extends AbstractActivity {

	CompositeButton dailyChallengeButton;
	float downXValue;
	float downYValue;
	PendingIntent pendingIntent;
	Random random = new Random();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);
		SettingsManager.getInstance().getOfflineUsername();

		// Only the time of day changes and the date stays today. Opening the menu after 20:30
		// therefore gives a first trigger time that is already past.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);

		Intent myIntent = new Intent(MainMenuActivity.this, DailyBonusReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(MainMenuActivity.this, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Repeats every 12 * 60 * 60 * 1000 = 43,200,000 ms, so it fires at 20:30 and 08:30.
		// Request code 0 with an intent for the same receiver yields a matching PendingIntent, so
		// each onCreate replaces the alarm rather than adding another.
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 12 * 60 * 60 * 1000, pendingIntent);

		dailyChallengeButton = (CompositeButton) findViewById(R.id.daily_challenge);

		dialogSignIn = new DialogSignIn(this);

		String empty = getString(R.string.score_table_bust);
		String royal = getString(R.string.score_table_royal_flush);
		String x5 = getString(R.string.score_table_5x);
		String str8flush = getString(R.string.score_table_str8_flush);
		String x4 = getString(R.string.score_table_4x);
		String str8 = getString(R.string.score_table_str8);
		String flush = getString(R.string.score_table_flush);
		String fullHouse = getString(R.string.score_table_full_house);
		String x3 = getString(R.string.score_table_3x);
		String x2x2 = getString(R.string.score_table_2x2);
		String x2 = getString(R.string.score_table_2x);

		// Index 0 holds the bust string, followed by the ten hand names in the order listed.
		// GameObject.names takes this order as given, so reordering changes which name sits at
		// each index.
		String[] scoreTable = new String[] { empty, royal, x5, str8flush, x4, str8, flush, fullHouse, x3, x2x2, x2 };
		GameObject.names = scoreTable;
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateBalanceValue();

		SettingsManager.getInstance().getOfflineUsername();

		// The three checks run in ascending order and each overwrites the icon, so the highest
		// purchased tier wins. With items 1 and 3 bought, the icon is the 30 one. With none
		// bought, the layout's own icon stays.
		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_1_id))) {
			dailyChallengeButton.setIconResource(R.drawable.btn_calendar_20);
		}

		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_2_id))) {
			dailyChallengeButton.setIconResource(R.drawable.btn_calendar_25);
		}

		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_3_id))) {
			dailyChallengeButton.setIconResource(R.drawable.btn_calendar_30);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		// Runs only when the window gains focus. Returning from a dialog or from another activity
		// therefore repeats the daily bonus check.
		if (focus) {

			if(SettingsManager.getInstance().isDailyBonusAvailable()){
				// DIALOG_CHIPS is the daily bonus dialog. The check runs each time the window
				// regains focus.
				showDialog(DIALOG_CHIPS);
			}

			// check if tutorial done...
			Achievement graduation = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_graduation);
			CompositeButton buttonTutorial = (CompositeButton) findViewById(R.id.tutorial);
			// button is selected if tutorial not played
			if (graduation.isAchieved()) {
				buttonTutorial.setSelected(false);
			} else {
				buttonTutorial.setSelected(true);
			}
		}
	}

	/**
	 * Starts a single-player tutorial game. GAME_MODE_LONG_GAME begins with a balance of 50 and
	 * bets between 10 and 500, or up to 5000 with the VIP item. A turn target of -1 means no turn
	 * limit is set.
	 */
	public void onTutorialClick(View view) {
		GameObject.clearPlayerList();
		GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
		GameObject.newGame();
		GameObject.winTargetScore = 0;
		GameObject.winTargetTurns = -1;
		GameObject.winTargetGameStake = 0;
		GameObject.minBetValue = 10;
		GameObject.maxBetValue = 500;
		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_vip_1_id))) {
			GameObject.maxBetValue = 5000;
		}
		GameObject.balance = 50;
		GameObject.gameMode = GameObject.GAME_MODE_LONG_GAME;

		sendAnalyticsEvent("START_GAME");
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
	}

	/**
	 * Same setup as the tutorial start, including the START_GAME analytics event, but launches
	 * GameActivity.
	 */
	public void onLongGameClick(View view) {
		GameObject.clearPlayerList();
		GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
		GameObject.newGame();
		GameObject.winTargetScore = 0;
		GameObject.winTargetTurns = -1;
		GameObject.winTargetGameStake = 0;
		GameObject.minBetValue = 10;
		GameObject.maxBetValue = 500;
		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_vip_1_id))) {
			GameObject.maxBetValue = 5000;
		}
		GameObject.balance = 50;
		GameObject.gameMode = GameObject.GAME_MODE_LONG_GAME;

		sendAnalyticsEvent("START_GAME");
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
	}

	public void onDailyChallengeClick(View view) {
		// The daily challenge needs a connected Google API client. Signed-out players get the
		// sign-in dialog, and no game is set up.
		if(!isSignedIn()){
			dialogSignIn.show();
			return;
		}
			Challenge challenge = new Challenge();
			challenge.setId(getString(R.string.challenge_daily_id));
			challenge.setImageId(R.drawable.btn_calendar_15);
			challenge.setName(getString(R.string.challenge_daily_name));
			challenge.setDescription(getString(R.string.challenge_daily_description));
			challenge.setMinBet(10);
			challenge.setMaxBet(10);
			challenge.setCost(0);
			challenge.setRequiredBalance(0);
			// Defaults to 15 rounds. As with the icon in onResume, later checks overwrite earlier
			// ones, so owning item 3 gives 30 whatever else is owned.
			int numberOfRounds = 15;
			if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_1_id))) {
				numberOfRounds = 20;
			}
			if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_2_id))) {
				numberOfRounds = 25;
			}
			if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_daily_3_id))) {
				numberOfRounds = 30;
			}

			challenge.setNumberOfRounds(numberOfRounds);
			// With a target amount of 1 and both bet limits at 10, every round stakes exactly 10.
			challenge.setTargetAmount(1);

			GameObject.clearPlayerList();
			GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
			GameObject.newGame();
			GameObject.winTargetScore = challenge.getTargetAmount();
			GameObject.winTargetTurns = challenge.getNumberOfRounds();
			GameObject.winTargetGameStake = 0;
			GameObject.minBetValue = challenge.getMinBet();
			GameObject.maxBetValue = challenge.getMaxBet();
			// Unlike the other modes, balance is not set here and no analytics event is sent. The
			// challenge and rolls stored in GameObject carry the daily setup into GameActivity.
			GameObject.setChallenge(challenge);

			GameObject.gameMode = GameObject.GAME_MODE_LONG_GAME;

			GameObject.rolls = getDailyDiceValues();
			Intent intent = new Intent(this, GameActivity.class);
			startActivity(intent);

	}

	/**
	 * A quick game is GAME_MODE_QUICK_GAME with a 10-turn limit. The bet limits and balance are
	 * not reset here.
	 */
	public void onQuickGameClick(View view) {
		GameObject.clearPlayerList();
		GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
		GameObject.newGame();
		GameObject.winTargetScore = 0;
		GameObject.winTargetTurns = 10;
		GameObject.winTargetGameStake = 0;

		GameObject.gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// After at least 30 turns, when online and not yet rated, back opens the rate dialog
		// (DIALOG_CONFIRM_QUIT) instead of exiting.
		if (shouldShowRateDialog()) {
			showDialog(DIALOG_CONFIRM_QUIT);
		} else {
			super.onBackPressed();
			System.exit(0); // kill process
		}
	}

	private boolean shouldShowRateDialog() {
		return GameObject.turnsPlayed >= 30 && isOnline() && !SettingsManager.getInstance().isRated();
	}

	/**
	 * An empty override, so the superclass onPrepareDialog is not called for this activity's
	 * dialogs.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int result) {
		// The balance display is refreshed after every dialog closes, whichever dialog it was,
		// before the base class handles the result.
		updateBalanceValue();

		super.onDialogClosed(dialog, result);
		// Closing the rate dialog always ends the process. RESULT_POSITIVE first opens the store page
		// and records that the game was rated.
		if (dialog.getDialogId() == DIALOG_CONFIRM_QUIT) {
			if (result == RESULT_POSITIVE) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=mk.grami.pokerdice"));
				startActivity(intent);
				SettingsManager.getInstance().setRated(true);
			}
			System.exit(0); // kill process
		}
	}

	public AlarmManager alarmManager;
	Intent alarmIntent;

	/**
	 * Uses request code 0 and the same receiver as onCreate, so its PendingIntent matches and this
	 * schedule replaces the 12-hour one. The first trigger is two minutes from now, then every
	 * getInterval() milliseconds.
	 */
	public void setAlarm() {

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(MainMenuActivity.this, DailyBonusReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

		Calendar alarmStartTime = Calendar.getInstance();

		alarmStartTime.add(Calendar.MINUTE, 2); // start in two minutes
		
		alarmManager.setRepeating(AlarmManager.RTC, alarmStartTime.getTimeInMillis(), getInterval(), pendingIntent);

		Log.i("ALARM", "Alarms set every two minutes.");
		{
			alarmManager.setRepeating(AlarmManager.RTC, alarmStartTime.getTimeInMillis(), getInterval(), pendingIntent);
		}
	} 
	
	/**
	 * Returns one day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
	 */
	private int getInterval(){
		int seconds = 1000;
		int minutes = 60 * seconds;
		int day = 60 * minutes * 24;
		return day;
	}
}
