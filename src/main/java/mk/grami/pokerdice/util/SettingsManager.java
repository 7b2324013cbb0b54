package mk.grami.pokerdice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;

import java.util.Random;

import mk.grami.pokerdice.GameApplication;
import mk.grami.pokerdice.R;

/**
 * Keeps the player's settings, balance, jackpots and scores in the "POKER_DICE_CHALLENGE"
 * preferences, the same file SoundManager reads music and sound from. setContext must run first.
 */
public class SettingsManager {

	/**
	 * Built eagerly without a context; any preference call before setContext fails with a
	 * NullPointerException in prefs().
	 */
	private static final SettingsManager instance = new SettingsManager();

	private static final String PREFERENCES_NAME = "POKER_DICE_CHALLENGE";
	/**
	 * Applies only until a balance is first saved.
	 */
	private static final int START_BALANCE = 1000;

	Context context;

	/**
	 * The last score that became the player's best in submitScore; GameActivity clears it.
	 */
	public Integer latestAchievedScoreValue = null;

	public static SettingsManager getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void putBoolean(String key, boolean value) {
		// commit writes to disk before returning, so the value survives if the process ends right
		// after, at the cost of blocking the calling thread.
		prefs().edit().putBoolean(key, value).commit();
	}

	public int get(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public void set(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public int getBalance() {
		return get("BALANCE", START_BALANCE);
	}

	public void saveBalance(int balance) {
		set("BALANCE", balance);
	}

	public boolean isAutoConnect() {
		return prefs().getBoolean("AUTO_CONNECT", true);
	}

	public void setAutoConnect(boolean autoConnect) {
		putBoolean("AUTO_CONNECT", autoConnect);
	}

	public boolean isAutoSelect() {
		return prefs().getBoolean("AUTO_SELECT", true);
	}

	public void setAutoSelect(boolean autoSelect) {
		putBoolean("AUTO_SELECT", autoSelect);
	}

	public boolean isMusic() {
		return prefs().getBoolean("MUSIC", true);
	}

	public void setMusic(boolean music) {
		putBoolean("MUSIC", music);
	}

	public boolean isSound() {
		return prefs().getBoolean("SOUND", true);
	}

	public void setSound(boolean sound) {
		putBoolean("SOUND", sound);
	}

	public boolean isNotifications() {
		return prefs().getBoolean("NOTIFICATIONS", true);
	}

	public void setNotifications(boolean notifications) {
		putBoolean("NOTIFICATIONS", notifications);
	}

	public boolean isLeftHanded() {
		return prefs().getBoolean("LEFT_HANDED", false);
	}

	public void setLeftHanded(boolean leftHanded) {
		putBoolean("LEFT_HANDED", leftHanded);
	}

	/**
	 * An empty code means the system locale.
	 */
	public String getLanguage() {
		return prefs().getString("LANGUAGE", "");
	}

	public void setLanguage(String language) {
		prefs().edit().putString("LANGUAGE", language).commit();
	}

	public boolean isRated() {
		return prefs().getBoolean("RATED", false);
	}

	public void setRated(boolean rated) {
		putBoolean("RATED", rated);
	}

	/**
	 * Until a signed-in name is saved, the player is "Player " and a random number, stored on
	 * first use so it stays the same.
	 */
	public String getOfflineUsername() {
		String name = prefs().getString("OFFLINE_USERNAME", null);
		if (name == null) {
			// 1000 plus 0..8999 gives 1000..9999, always four digits.
			name = "Player " + (1000 + new Random().nextInt(9000));
			saveOfflineUsername(name);
		}
		return name;
	}

	public void saveOfflineUsername(String name) {
		prefs().edit().putString("OFFLINE_USERNAME", name).commit();
	}

	/**
	 * The local player's name, used for the offline leaderboard row.
	 */
	public String getPlayerName(int player) {
		// The player index is not read; every player gets the same name.
		return getOfflineUsername();
	}

	public boolean isDailyBonusAvailable() {
		return prefs().getBoolean("DAILY_BONUS", false);
	}

	public void setDailyBonusAvailable(boolean available) {
		putBoolean("DAILY_BONUS", available);
	}

	/**
	 * Adds the bonus to the balance; the next bonus waits for the next alarm.
	 */
	public void doRewardDailyBonus(int bonus) {
		saveBalance(getBalance() + bonus);
		setDailyBonusAvailable(false);
	}

	/**
	 * The key is "SCORE_" plus the number, e.g. SCORE_0; 0 when nothing is saved.
	 */
	public int getScore(int leaderboard) {
		return get("SCORE_" + leaderboard, 0);
	}

	/**
	 * Keeps the best score locally and, while signed in, submits it to the daily challenge
	 * leaderboard.
	 */
	public void submitScore(int leaderboard, int score) {
		// Strictly greater: a tie neither rewrites the score nor sets latestAchievedScoreValue.
		if (score > getScore(leaderboard)) {
			set("SCORE_" + leaderboard, score);
			latestAchievedScoreValue = score;
		}
		// Sent on every call, best or not, and always to the daily challenge leaderboard whatever
		// the leaderboard argument.
		if (GameApplication.getInstance().isSignedIn()) {
			Games.Leaderboards.submitScore(GameApplication.getInstance().mGoogleApiClient,
					context.getString(R.string.leaderboard_daily_challenge), score);
		}
	}

	public void toast(int stringId, int iconId, int duration) {
		toast(context.getString(stringId), iconId, duration);
	}

	/**
	 * Shows the text with the icon on its left.
	 */
	public void toast(String text, int iconId, int duration) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// ARGB: alpha 0xCC over black, so the background is partly see-through.
		view.setBackgroundColor(0xCC000000);
		// Padding values are pixels, not dp.
		view.setPadding(20, 10, 20, 10);
		view.setCompoundDrawablePadding(10);
		// An iconId of 0 shows no icon.
		view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
