/*
 * Base screen for the dice game: it applies the saved language, a full-screen theme and sound to
 * each screen, hosts shared button handlers and dialogs, and drives sign-in and turn-based matches
 * through one GoogleApiClient kept on GameApplication. onResume registers the connection callbacks
 * and Games listeners and onPause removes them, so only the screen in front receives callbacks.
 * onStart begins sign-in when the auto-start flag is set. Sign-in runs from doSignIn to
 * onConnected or onConnectionFailed, and a resolution screen reports back through
 * onActivityResult. Match results pass through checkStatusCode before reaching the
 * startOnlineMatch, acceptOnlineMatch, updateMatch and onOnlineMatchCanceled hooks, which are
 * empty here and can be overridden.
 */
package mk.grami.pokerdice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.pokerdice.util.SpinnerBean;
import mk.grami.pokerdice.widget.DialogDailyBonus;
import mk.grami.pokerdice.widget.DialogLanguage;
import mk.grami.pokerdice.widget.DialogListener;
import mk.grami.pokerdice.widget.DialogLoadingMessage;
import mk.grami.pokerdice.widget.DialogMessage;
import mk.grami.pokerdice.widget.DialogRateUs;
import mk.grami.pokerdice.widget.DialogSettings;
import mk.grami.pokerdice.widget.DialogSignIn;

public abstract class AbstractActivity extends Activity implements
		DialogListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener {

	public static Drawable backgroundDrawable;
	/**
	 * Ids for the managed dialogs built in onCreateDialog; each must stay unique because
	 * showDialog and dismissDialog look dialogs up by id.
	 */
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_SUCCESS = 1;
	public static final int DIALOG_ERROR = 2;
	public static final int DIALOG_CONFIRM = 3;
	public static final int DIALOG_INFO = 4;
	public static final int DIALOG_ACHIEVEMENTS = 5;
	public static final int DIALOG_CHIPS = 7;
	public static final int DIALOG_CONFIRM_QUIT = 8;
	public static final int DIALOG_SIGN_IN = 9;
	public static final int DIALOG_ONLINE_WAITING = 10;
	public static final int DIALOG_INVITATION_DECLINED = 11;
	public static final int DIALOG_OPPONENT_LEFT = 12;
	public static final int DIALOG_OPPONENT_INACTIVE = 13;
	/**
	 * Translucent theme without a title bar, exposed for dialogs.
	 */
	public static final int DIALOG_STYLE = android.R.style.Theme_Translucent_NoTitleBar;
	static Locale myLocale;
	public static String lastOnlineDialogId = "";

	AdView adView;
	/**
	 * Text shown by the DIALOG_ERROR dialog; callers set it before showDialog(DIALOG_ERROR)
	 * because the dialog reads it when it is built.
	 */
	String errorMessage = "Unknown error";
	int lastActiveTheme = -1;
	DialogSettings dialogSettings = null;
	DialogLanguage dialogLanguage = null;
	DialogSignIn dialogSignIn;

	/**
	 * Root view whose drawables and listeners performActivityCleanup releases; stays null unless a
	 * subclass sets it.
	 */
	View unbindDrawablesParent;

	boolean plusOneLoaded = false;

	/**
	 * Page handed to the +1 button when updateLoginUI initializes it.
	 */
	protected static String URL = "https://market.android.com/details?id=mk.grami.pokerdice";
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An empty language code means no saved choice, and the device locale stays in effect.
		final String language_code = SettingsManager.getInstance()
				.getLanguage();
		if (!"".equals(language_code)) {
			// The locale is set on the application's resources, not just this activity's, so every
			// screen created afterwards uses the same language.
			final Resources res = GameApplication.getInstance().getResources();
			final DisplayMetrics dm = res.getDisplayMetrics();
			final Configuration conf = res.getConfiguration();
			conf.locale = new Locale(language_code.toLowerCase());
			res.updateConfiguration(conf, dm);
		}

		setTheme(R.style.Theme_AppTheme);
		// Requesting the no-title feature has to happen before any content view is set, which is
		// why it runs in the base onCreate before a subclass inflates its layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// One client is built on first use and shared by every screen through GameApplication, so
		// sign-in state survives moving between activities.
		if (GameApplication.getInstance().mGoogleApiClient == null) {
			GameApplication.getInstance().mGoogleApiClient = new GoogleApiClient.Builder(
					this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		}
		// The sign-in dialog is built once per activity and reused by DIALOG_SIGN_IN,
		// onLeaderboardClick and showGoogleDialog.
		dialogSignIn = new DialogSignIn(this);
		// updateLoginUI checks each view it looks up for null, so it can run here before a
		// subclass has set a layout.
		updateLoginUI();
	}

	protected void addMobFox() {
		adView = (AdView) findViewById(R.id.adView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set again in onResume, so the flag shows whether any of the game's
		// screens is in front.
		GameApplication.mIsInForeground = false;
		SoundManager.getInstance().pause();
		// Dropping the callbacks here pairs with the registration in onResume, so a screen in the
		// background does not react to sign-in or match events.
		removeGooglePlayListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameApplication.mIsInForeground = true;

		SoundManager.getInstance().init(getApplicationContext());

		// Layouts without sound or music buttons make findViewById return null; the exception that
		// follows is swallowed on purpose so those screens still resume.
		try {
			findViewById(R.id.btn_sound).setSelected(
					SoundManager.getInstance().isSoundfxOn());
			findViewById(R.id.btn_music).setSelected(
					SoundManager.getInstance().isSoundscapeOn());
		} catch (Exception e) {
			// ignored
		}

		// Game and tutorial screens do not start the shared background sound here.
		if (!(this instanceof GameActivity)
				&& !(this instanceof TutorialActivity)) {
			SoundManager.getInstance().play();
		}

		GameApplication.getInstance().mGoogleApiClient
				.registerConnectionCallbacks(this);
		GameApplication.getInstance().mGoogleApiClient
				.registerConnectionFailedListener(this);
		addGooglePlayListeners();

		// The balance counter animates from the number on screen to the stored value each time a
		// screen comes back.
		updateBalanceValue();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// DIALOG_PROGRESS is shown as soon as it is created. Ids without a case here return null,
		// and showDialog then fails for them.
		switch (id) {
		case DIALOG_SIGN_IN:
			// Returns the instance made in onCreate instead of building a new one.
			dialog = dialogSignIn;
			break;

		case DIALOG_PROGRESS:
			dialog = new DialogLoadingMessage(this);
			dialog.show();
			break;

		case DIALOG_SUCCESS:
			dialog = new DialogMessage(this).setDialogListener(this)
					.setDialogId(id);
			break;

		case DIALOG_ERROR:
			dialog = new DialogMessage(this)
					.setDialogMessage(errorMessage)
					.setDialogListener(this)
					.setDialogId(id);
			break;

		case DIALOG_CONFIRM:
			dialog = new DialogMessage(this)
					.setDialogListener(this)
					.setPositiveButton(R.string.button_yes)
					.setNegativeButton(R.string.button_no)
					.setDialogId(id);
			break;

		case DIALOG_INFO:
			dialog = new DialogMessage(this)
					.setDialogTitle(R.string.title_info).setDialogListener(this)
					.setDialogId(id);
			break;

		case DIALOG_CONFIRM_QUIT:
			dialog = new DialogRateUs(this).setDialogListener(this).setDialogId(id);
			break;

		case DIALOG_CHIPS:
			dialog = new DialogDailyBonus(this).setDialogListener(
					this).setDialogId(id);

			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * A network that is still connecting counts as online; no active network counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int result) {

	}

	/**
	 * Flips the sound-effects setting, then takes the button state from the manager rather than
	 * just inverting it, so the button and the setting cannot drift apart.
	 */
	public void onSoundClick(View view) {
		SoundManager.getInstance().toggleSoundfx();
		view.setSelected(SoundManager.getInstance().isSoundfxOn());
		if (view.isSelected()) {
			SettingsManager.getInstance()
					.toast(R.string.text_sound_on, R.drawable.btn_sound_on,
							Toast.LENGTH_SHORT);
		} else {
			SettingsManager
					.getInstance()
					.toast(R.string.text_sound_off, R.drawable.btn_sound_off,
							Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same pattern as onSoundClick for background music.
	 */
	public void onMusicClick(View view) {
		SoundManager.getInstance().toggleSoundscape();
		view.setSelected(SoundManager.getInstance().isSoundscapeOn());
		if (view.isSelected()) {
			SettingsManager
					.getInstance()
					.toast(R.string.text_music_on, R.drawable.btn_music_on,
							Toast.LENGTH_SHORT);
		} else {
			SettingsManager
					.getInstance()
					.toast(R.string.text_music_off, R.drawable.btn_music_off,
							Toast.LENGTH_SHORT);
		}
	}

	public void onHelpClick(View view) {
		startActivity(new Intent(this, HelpActivity.class));
	}

	public void onMoreGamesClick(View view) {
		startActivity(new Intent(this, MoreGamesActivity.class));
	}

	/**
	 * Lets a layout's back button call onBackPressed through an onClick attribute, which needs a
	 * View parameter.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is set by onConnected and cleared by sign-out or a handled failure, so only a
		// player who signed in before reconnects on their own.
		if (GameApplication.getInstance().mAutoStartSignInFlow) {
			if(!isSignedIn()) {
				doSignIn();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void sendAnalyticsEvent(String eventId) {
	}

	public void sendShopAnalyticsEvent(String name, int cost) {
	}

	public void onAchievementClick(View view) {
		checkForFinish();
		startActivity(new Intent(this, AchievementsActivity.class));
	}

	public void onGoogleAchievementClick(View view) {
		// Request code 2010 is passed to the achievements screen; onActivityResult only reacts to
		// RC_SIGN_IN and RC_LOOK_AT_MATCHES.
		if (isSignedIn()) {
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(GameApplication
							.getInstance().mGoogleApiClient), 2010);
		} else {
			showDialog(DIALOG_SIGN_IN);
		}
	}

	public void onLeaderboardClick(View view) {
		// A signed-in player only leaves the current secondary screen; otherwise the sign-in
		// dialog is shown directly rather than through showDialog.
		if (isSignedIn()) {
			checkForFinish();
		} else {
			dialogSignIn.show();
		}
	}

	public void onGoogleLeaderboardClick(View view) {
		if (isSignedIn()) {
			startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(GameApplication
							.getInstance().mGoogleApiClient), 555);
		} else {
			dialogSignIn.show();
		}
	}

	public void onGoogleMultiplayerClick(View view) {
		if (isSignedIn()) {
			// The inbox returns its chosen match to onActivityResult under RC_LOOK_AT_MATCHES.
			Intent intent = Games.TurnBasedMultiplayer
					.getInboxIntent(GameApplication.getInstance().mGoogleApiClient);
			startActivityForResult(intent, RC_LOOK_AT_MATCHES);
		} else {
			showDialog(DIALOG_SIGN_IN);
		}
	}
	
	public void onScoreloopClick(View view) {
		checkForFinish();
		startActivity(new Intent(this, GooglePlayActivity.class));
	}

	public void onProfileClick(View view) {
		checkForFinish();
	}

	public void onSettingsClick(View view) {
		// Dialog built on first use and kept, so later clicks show the same instance.
		if (dialogSettings == null) {
			dialogSettings = new DialogSettings(AbstractActivity.this);
		}
		dialogSettings.show();
	}

	public void onLanguageClick(View view) {
		// Lazily built and reused, like the settings dialog.
		if (dialogLanguage == null) {
			dialogLanguage = new DialogLanguage(AbstractActivity.this);
		}
		dialogLanguage.show();
	}

	public void onShopClick(View view) {
		checkForFinish();
		startActivity(new Intent(this, ShopActivity.class));
	}

	public void onChallengesClick(View view) {
		checkForFinish();
		startActivity(new Intent(this, ChallengesActivity.class));
	}

	public void onInviteClick(View view) {
		checkForFinish();
	}

	/**
	 * Only the main menu, game and play-services screens stay open when navigating; any other
	 * screen finishes so it is not kept on the back stack beneath the next one.
	 */
	private void checkForFinish() {
		if (!(this instanceof MainMenuActivity)
				&& !(this instanceof GameActivity)
				&& !(this instanceof GooglePlayActivity)) {
			finish();
		}
	}

	/**
	 * Animates the balance widget from the number it currently shows up to the stored balance. The
	 * widget text must parse as an integer; an empty or non-numeric text makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public void updateBalanceValue() {
		// Screens without a balance widget skip the whole update.
		TextView balanceView = (TextView) findViewById(R.id.balance_widget);
		if (balanceView != null) {
			int endBalance = SettingsManager.getInstance().getBalance();
			// The start value comes from the number on screen, so the animation runs from what the
			// player last saw to the stored balance.
			int balance = Integer.parseInt("" + balanceView.getText());
			SettingsManager.getInstance().saveBalance(endBalance);

			List<SpinnerBean> beans = new ArrayList<SpinnerBean>();
			beans.add(new SpinnerBean(balance, endBalance,
					(TextView) findViewById(R.id.balance_widget),
					(ImageView) findViewById(R.id.balance_widget_icon)));
			// 600 ms at 30 ms ticks gives about 20 steps of the count.
			updateSpinValue(beans, 600, 30);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup must run before super.onDestroy while the views are still reachable by id.
		performActivityCleanup();
		super.onDestroy();
		System.gc();
	}

	/**
	 * Safe to call twice (finish and then onDestroy both call it) because adView and
	 * unbindDrawablesParent are set to null at the end, so the second call does nothing.
	 */
	public void performActivityCleanup() {
		try {
			if (adView != null) {
				adView.destroy();
			}
			if (unbindDrawablesParent != null) {
				unbindDrawables(unbindDrawablesParent);
				unbindReferences(this, unbindDrawablesParent.getId());
			}
			adView = null;
			unbindDrawablesParent = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Recurses through children first and only then removes them, so every descendant's background
	 * loses its callback before the tree is detached.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void finish() {
		// Cleanup runs before the activity finishes, and runs again, with nothing left to do, when
		// onDestroy follows.
		performActivityCleanup();
		super.finish();
		System.gc();
	}

	/**
	 * Looks the root up again by id, strips listeners and drawables from it and from every
	 * descendant, and swallows any Throwable so cleanup never breaks finishing.
	 */
	public static void unbindReferences(AbstractActivity activity, int viewID) {
		try {
			View view = activity.findViewById(viewID);
			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
			System.gc();
		} catch (Throwable e) {
		}
	}

	/**
	 * The child count is read once before the loop; children are processed depth first, then all
	 * are removed from this group.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int nrOfChildren = viewGroup.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);
			unbindViewReferences(view);
			if (view instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) view);
			}
		}
		try {
			viewGroup.removeAllViews();
		} catch (Throwable e) {
		}
	}

	/**
	 * Each listener reset has its own try so a view that rejects one reset still gets the rest.
	 */
	private static void unbindViewReferences(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable e) {
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable e) {
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable e) {
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable e) {
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable e) {
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable e) {
		}
		Drawable d = view.getBackground();
		if (d != null)
			d.setCallback(null);
		// Image views also lose their image and background so the bitmaps are no longer held by
		// the view.
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			d = imageView.getDrawable();
			if (d != null)
				d.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
		if (view instanceof WebView) {
			((WebView) view).destroyDrawingCache();
			((WebView) view).destroy();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass onCreate has set its layout; every layout must contain
		// R.id.adView, because loadAd is called without a null check.
		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The title bar background is applied only on screens that have a title_view.
		View view = findViewById(R.id.title_view);
		if (view != null) {
			view.setBackgroundResource(R.drawable.bg_top);
		}
	}

	/**
	 * dismissDialog throws when the id was never shown through showDialog, so callers use this
	 * wrapper to close dialogs that may not be open.
	 */
	public void dismissDialogSafe(int id) {
		try {
			dismissDialog(id);
		} catch (Exception e) {
			Log.w("DIALOG", "DISMISS FAILED");
		}
	}

	public void onBannerClick(View view) {

	}

	/**
	 * Schedules this same intent to open again after delay milliseconds, then ends the process
	 * with exit code 2; FLAG_CANCEL_CURRENT with request id 0 replaces any earlier pending
	 * restart.
	 */
	public void restart(int delay) {
		Intent startIntent = new Intent(getIntent());

		int pendingIntentId = 0;
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getBaseContext(), pendingIntentId, startIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay,
				pendingIntent);
		System.exit(2);
	}

	/**
	 * Being signed in means only that the shared client is currently connected.
	 */
	public boolean isSignedIn() {
		return GameApplication.getInstance().mGoogleApiClient != null
				&& GameApplication.getInstance().mGoogleApiClient.isConnected();
	}

	/**
	 * Request code for the match inbox, kept apart from RC_SIGN_IN so onActivityResult can tell
	 * the two apart.
	 */
	static final int RC_LOOK_AT_MATCHES = 10001;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus, for example after a dialog or another screen closes, refreshes sign-in
		// controls, the shop button and the balance.
		if (hasFocus) {
			updateLoginUI();
			updateShopCount();
			updateBalanceValue();
		}
	}

	/**
	 * Shows the +1 button only when signed in and the sign-in button only when signed out and
	 * online; it requires plus_one_button_container to exist wherever plus_one_button does.
	 */
	public void updateLoginUI() {
		View signInButton = findViewById(R.id.sign_in_button);
		View plusOneView = findViewById(R.id.plus_one_button);

		if (plusOneView != null) {
			if (isSignedIn()) {
				PlusOneButton plusOneButton = (PlusOneButton) plusOneView;
				// Read before the view is made visible, so initialize runs only when the button
				// switches from hidden to shown and not on every refresh.
				boolean isPlusOneEnabled = plusOneView.getVisibility() == View.VISIBLE;
				plusOneView.setVisibility(View.VISIBLE);
				findViewById(R.id.plus_one_button_container).setVisibility(
						View.VISIBLE);

				if (!isPlusOneEnabled) {
					plusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
				}
			} else {
				findViewById(R.id.plus_one_button_container).setVisibility(
						View.GONE);
				plusOneView.setVisibility(View.GONE);
			}
		}

		// Offline players do not see the sign-in button, since connecting would fail.
		if (!isSignedIn()) {
			if (signInButton != null)
				signInButton.setVisibility(View.VISIBLE);
			if (signInButton != null && !isOnline())
				signInButton.setVisibility(View.GONE);
		} else {

			if (signInButton != null)
				signInButton.setVisibility(View.GONE);
		}
	}

	public void updateShopCount() {

		// Screens without a shop button leave here.
		View shopNewLayout = findViewById(R.id.btn_shop);
		if (shopNewLayout == null) {
			return;
		}
	}

	public void onSignInClick(View view) {
		// Marks the sign-in as user-started, so an offline attempt or a connection failure shows
		// an error dialog instead of failing silently.
		GameApplication.getInstance().mSignInClicked = true;
		doSignIn();
	}

	/**
	 * Routes a toggle's checked state to sign-in or sign-out; other view types are ignored.
	 */
	public void toggleGooglePlay(View view) {
		if (view instanceof ToggleButton) {
			boolean checked = ((ToggleButton) view).isChecked();
			if (checked) {
				onSignInClick(view);
			} else {
				onSignOutClick(view);
			}
		}
	}

	/**
	 * When offline, the sign-in dialog closes and an error shows only for a user-started attempt;
	 * when online and not connected, connect() starts the flow whose result arrives in onConnected
	 * or onConnectionFailed.
	 */
	public void doSignIn() {
		if (!isOnline()) {
			dismissDialogSafe(DIALOG_SIGN_IN);
			if (GameApplication.getInstance().mSignInClicked) {
				GameApplication.getInstance().mSignInClicked = false;
				errorMessage = getString(R.string.signin_failure);
				showDialog(DIALOG_ERROR);
			}
		} else {
			if (!isSignedIn() && isOnline()) {
				if (dialogSignIn != null) {
					dialogSignIn.hide();
				}
				GameApplication.getInstance().mGoogleApiClient.connect();
				updateLoginUI();
			}
		}
	}

	/**
	 * Besides disconnecting, it turns off the saved auto-connect and the auto-start flag so
	 * onStart does not sign the player back in.
	 */
	public void onSignOutClick(View view) {
		GameApplication.getInstance().mSignInClicked = false;
		Games.signOut(GameApplication.getInstance().mGoogleApiClient);
		if (GameApplication.getInstance().mGoogleApiClient.isConnected()) {
			GameApplication.getInstance().mGoogleApiClient.disconnect();
		}
		updateLoginUI();
		GameApplication.getInstance().mAutoStartSignInFlow = false;
		SettingsManager.getInstance().setAutoConnect(false);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called whenever the client has failed to connect to the service.
		if (!GameApplication.getInstance().mResolvingConnectionFailure) {
			// We're trying to sign in, but the user hasn't yet
			// authorized
			// the app. We need to launch the Google+ dialog to let them
			// authorize.
			if (GameApplication.getInstance().mSignInClicked
					|| GameApplication.getInstance().mAutoStartSignInFlow) {
				// Both flags are cleared before handling, so one failure triggers at most one
				// resolution or error and does not start a loop of reconnects.
				GameApplication.getInstance().mAutoStartSignInFlow = false;
				GameApplication.getInstance().mSignInClicked = false;

				if (result.hasResolution()) {
					try {
						result.startResolutionForResult(this, RC_SIGN_IN);
						// Marks a resolution as open so further failures are ignored until
						// onActivityResult clears the flag under RC_SIGN_IN.
						GameApplication.getInstance().mResolvingConnectionFailure = true;
					} catch (IntentSender.SendIntentException e) {
						// The intent was canceled before it was sent. Return
						// to
						// the default state and attempt to connect to get an
						// updated ConnectionResult.
						GameApplication.getInstance().mGoogleApiClient
								.connect();
						GameApplication.getInstance().mResolvingConnectionFailure = false;
					}
				} else {
					// not resolvable... so show an error message

					int errorCode = result.getErrorCode();
					// getErrorString may yield null for unknown codes, hence the fallback text.
					errorMessage = GooglePlayServicesUtil
							.getErrorString(errorCode);
					if (errorMessage == null) {
						errorMessage = getString(R.string.signin_other_error);
					}
					GameApplication.getInstance().mResolvingConnectionFailure = false;
					// Any progress dialog is closed before the error so the two do not overlap.
					dismissDialogSafe(DIALOG_PROGRESS);
					showDialog(DIALOG_ERROR);
				}
			}
		}
	}

	/**
	 * Request code for the sign-in resolution screen, checked in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;

	@Override
	public void onConnected(Bundle connectionHint) {
		if (isSignedIn()) {
			Games.setViewForPopups(
					GameApplication.getInstance().mGoogleApiClient,
					findViewById(android.R.id.content));
		}
		updateLoginUI();

		// A successful connection turns on auto-connect, so later screens reconnect in onStart
		// without a click.
		SettingsManager.getInstance().setAutoConnect(true);
		GameApplication.getInstance().mAutoStartSignInFlow = true;
		final String loggedUser = Games.Players
				.getCurrentPlayer(GameApplication.getInstance().mGoogleApiClient)
				.getDisplayName();
		SettingsManager.getInstance().saveOfflineUsername(loggedUser);

		// Listeners can only be registered once connected, so the registration that onResume
		// skipped while signed out is done here.
		addGooglePlayListeners();

		// A connection started from a match notification carries the match in the hint; a match
		// with no data is new and is started, one with data is accepted.
		if (connectionHint != null) {
			TurnBasedMatch selectedMatch = connectionHint
					.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);

			if (selectedMatch != null) {
				if (selectedMatch.getData() == null) {
					startOnlineMatch(selectedMatch);
				} else {
					acceptOnlineMatch(selectedMatch);
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection has been interrupted; reconnect and refresh the UI.
		GameApplication.getInstance().mGoogleApiClient.connect();
		updateLoginUI();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == RC_SIGN_IN) {
			// Whatever the outcome, the resolution is over, so both flags are cleared and
			// onConnectionFailed will handle the next failure again.
			GameApplication.getInstance().mSignInClicked = false;
			GameApplication.getInstance().mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
				// The player granted access, so connecting again should now succeed and lead to
				// onConnected.
				GameApplication.getInstance().mGoogleApiClient.connect();
			} else {
				switch (responseCode) {
				case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
					errorMessage = getString(R.string.gamehelper_app_misconfigured);
					break;
				case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
					errorMessage = getString(R.string.gamehelper_license_failed);
					break;
				case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
					errorMessage = getString(R.string.gamehelper_sign_in_failed);
					break;
				default:
					errorMessage = getString(R.string.signin_other_error);
					break;
				}

				dismissDialogSafe(DIALOG_PROGRESS);
				showDialog(DIALOG_ERROR);
			}
		} else if (requestCode == RC_LOOK_AT_MATCHES) {
			// The intent is read only on RESULT_OK; a cancelled inbox returns no match.
			if (responseCode == Activity.RESULT_OK) {
				TurnBasedMatch match = intent
						.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);

				if (match != null) {
					int status = match.getStatus();
					// Only matches still being played or still looking for an opponent are opened;
					// finished, cancelled or expired ones picked from the inbox are ignored.
					if (status == TurnBasedMatch.MATCH_STATUS_ACTIVE
							|| status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
						updateMatch(match, true);
						return;
					}
				}
			}
		}
	}

	private void processCancelResult(CancelMatchResult result) {
		// Passes no match, so any error toast comes from the status code alone.
		if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
			return;
		}
	}

	/**
	 * Handles the result of both quick match and invite; it closes the progress dialog first so it
	 * also goes away when the status check fails.
	 */
	public void processInitiateResult(InitiateMatchResult result) {

		TurnBasedMatch match = result.getMatch();

		dismissDialogSafe(DIALOG_PROGRESS);

		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}

		// A match without data has not been played yet; before starting it, any earlier match
		// still auto-matching is cancelled so the player does not wait in two at once.
		if (match.getData() == null) {
			if (GameApplication.match != null
					&& GameApplication.match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING)
				cancelMatch(GameApplication.match);
			startOnlineMatch(match);
		} else {
			acceptOnlineMatch(match);
		}
	}

	private void processLeaveResult(LeaveMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
	}

	public void processUpdateResult(UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
	}

	/**
	 * Keeps the match in GameApplication.match only while it is still auto-matching, so the next
	 * new match can cancel it; any other status clears the stored match.
	 */
	public void processStartGameResult(UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
		if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
			GameApplication.match = match;
		} else {
			GameApplication.match = null;
		}
		updateMatch(match, true);
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		// Any removed invitation gives the same short notice; the id is not used.
		SettingsManager.getInstance().toast("An invitation was removed.",
				R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
	}

	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		// Updates from the service pass forceReload as false, while inbox picks and started games
		// pass true.
		updateMatch(match, false);
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
		SettingsManager.getInstance().toast("A match was removed.",
				R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
	}

	/**
	 * Only stringId affects the toast; the match and status code are accepted but not used here.
	 */
	public void showErrorMessage(TurnBasedMatch match, int statusCode,
			int stringId) {
		SettingsManager.getInstance().toast(getString(stringId),
				R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
	}

	/**
	 * Returns true for success and for operations the service deferred while offline, so callers
	 * carry on in both cases; every other code shows a toast and returns false.
	 */
	public boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
		switch (statusCode) {
		case GamesStatusCodes.STATUS_OK:
		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
			return true;

		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
			showErrorMessage(match, statusCode,
					R.string.network_error_operation_failed);
			break;
		case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
			showErrorMessage(match, statusCode,
					R.string.client_reconnect_required);
			break;
		case GamesStatusCodes.STATUS_INTERNAL_ERROR:
			showErrorMessage(match, statusCode, R.string.internal_error);
			break;
		case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
			showErrorMessage(match, statusCode,
					R.string.status_multiplayer_error_not_trusted_tester);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
			showErrorMessage(match, statusCode,
					R.string.match_error_already_rematched);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
			showErrorMessage(match, statusCode,
					R.string.match_error_inactive_match);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
			showErrorMessage(match, statusCode,
					R.string.match_error_locally_modified);
			break;
		default:
			showErrorMessage(match, statusCode, R.string.unexpected_status);
			break;
		}
		return false;
	}

	/**
	 * Asks for exactly one random opponent; the progress dialog shown below is closed in
	 * processInitiateResult when the result arrives.
	 */
	public void onQuickMatchClicked(View view) {
		// auto-match criteria to invite one random automatch opponent.
		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				MIN_OPPONENTS, MAX_OPPONENTS, 500);

		// build the match config
		TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
				.setAutoMatchCriteria(autoMatchCriteria).build();

		showDialog(AbstractActivity.DIALOG_PROGRESS);

		// Initiate matchmaking request with the TBMM
		ResultCallback<InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(InitiateMatchResult result) {
				processInitiateResult(result);
			}
		};
		Games.TurnBasedMultiplayer
				.createMatch(GameApplication.getInstance().mGoogleApiClient,
						tbmc).setResultCallback(cb);
	}

	public void onInviteOnMatch(View view) {
		// The invited player's id is taken from the clicked view's tag, so the view must carry
		// that id.
		String playerId = String.valueOf(view.getTag());

		TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
				.addInvitedPlayer(playerId).setAutoMatchCriteria(null)
				.setVariant(1).build();

		showDialog(AbstractActivity.DIALOG_PROGRESS);

		ResultCallback<InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(InitiateMatchResult result) {
				processInitiateResult(result);
			}
		};

		Games.TurnBasedMultiplayer
				.createMatch(GameApplication.getInstance().mGoogleApiClient,
						tbmc).setResultCallback(cb);
	}

	/**
	 * Returns null when not signed in, as there is then no current player to look up.
	 */
	public String getMyParticipantId(TurnBasedMatch match) {
		String participantId = null;
		if (isSignedIn()) {
			final String playerId = Games.Players
					.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
			participantId = match.getParticipantId(playerId);
		}
		return participantId;
	}

	/**
	 * Gives the participant after the current player, for example ids [a, b] with the player as a
	 * yield b. For b the index becomes 2, past the end, so the answer depends on open auto-match
	 * slots: none gives a, some gives null. The current player must be among the participants, or
	 * desiredIndex stays -1.
	 */
	public String getNextParticipantId(TurnBasedMatch match) {
		String myParticipantId = getMyParticipantId(match);

		ArrayList<String> participantIds = match.getParticipantIds();

		int desiredIndex = -1;

		for (int i = 0; i < participantIds.size(); i++) {
			if (participantIds.get(i).equals(myParticipantId)) {
				desiredIndex = i + 1;
			}
		}

		if (desiredIndex < participantIds.size()) {
			return participantIds.get(desiredIndex);
		}

		if (match.getAvailableAutoMatchSlots() <= 0) {
			// You've run out of automatch slots, so we start over.
			return participantIds.get(0);
		} else {
			// You have not yet fully automatched, so null will find a new
			// person to play against.
			return null;
		}
	}

	public void startOnlineMatch(TurnBasedMatch match) {

	}

	public void acceptOnlineMatch(TurnBasedMatch match) {

	}

	/**
	 * Reacts only to cancelled and expired matches and to matches where the player is still
	 * invited; forceReload is not read here.
	 */
	public void updateMatch(TurnBasedMatch match, boolean forceReload) {
		// Local message, separate from the errorMessage field used by DIALOG_ERROR; an empty
		// string means nothing to show.
		String errorMessage = "";

		int status = match.getStatus();
		int turnStatus = match.getTurnStatus();

		switch (status) {
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
			onOnlineMatchCanceled(match);
			break;
		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			errorMessage = "This game is expired.  So sad!"
					+ match.getMatchId();
			break;
		default:
			// The turn status only matters while the match is still open
			if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_INVITED) {
				errorMessage = "Still waiting for invitations.\n\nBe patient!"
						+ match.getMatchId();
			}
			break;
		}

		if (!"".equals(errorMessage)) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Registers the Games popup view and the invitation and match listeners only while connected;
	 * onConnected calls this again once sign-in finishes.
	 */
	public void addGooglePlayListeners() {
		if (isSignedIn()) {
			Games.setViewForPopups(
					GameApplication.getInstance().mGoogleApiClient,
					findViewById(android.R.id.content));
			Games.Invitations.registerInvitationListener(
					GameApplication.getInstance().mGoogleApiClient, this);
			Games.TurnBasedMultiplayer
					.registerMatchUpdateListener(
							GameApplication.getInstance().mGoogleApiClient,
							this);
		}
	}

	/**
	 * The connection callbacks are always removed, but the Games listeners only while connected,
	 * since the Games calls need a connected client.
	 */
	public void removeGooglePlayListeners() {
		GameApplication.getInstance().mGoogleApiClient
				.unregisterConnectionCallbacks(this);
		GameApplication.getInstance().mGoogleApiClient
				.unregisterConnectionFailedListener(this);
		if (isSignedIn()) {
			Games.Invitations.unregisterInvitationListener(GameApplication
					.getInstance().mGoogleApiClient);
			Games.TurnBasedMultiplayer
					.unregisterMatchUpdateListener(GameApplication
							.getInstance().mGoogleApiClient);
		}
	}

	public void onOnlineMatchCanceled(TurnBasedMatch match) {

	}

	/**
	 * Leaves, leaves during turn, cancels and dismisses in turn, each in its own try so a call
	 * that fails for the match's current state does not stop the ones after it; results are not
	 * awaited.
	 */
	public void cancelMatch(TurnBasedMatch match) {
		if (match != null) {
			try {
				Games.TurnBasedMultiplayer.leaveMatch(
						GameApplication.getInstance().mGoogleApiClient,
						match.getMatchId());
			} catch (Exception e) {
			}

			try {
				// getNextParticipantId may return null here, which hands the turn to
				// auto-matching.
				Games.TurnBasedMultiplayer.leaveMatchDuringTurn(
						GameApplication.getInstance().mGoogleApiClient,
						match.getMatchId(), getNextParticipantId(match));
			} catch (Exception e) {
			}

			try {
				Games.TurnBasedMultiplayer.cancelMatch(
						GameApplication.getInstance().mGoogleApiClient,
						match.getMatchId());
			} catch (Exception e) {
			}

			try {
				Games.TurnBasedMultiplayer.dismissMatch(
						GameApplication.getInstance().mGoogleApiClient,
						match.getMatchId());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Counts each bean from its start value to its end value over duration milliseconds. Example:
	 * start 100, end 160, duration 600; at 300 ms remaining, 300 ms have passed, and the text is
	 * 100 + (int)(60 × 0.5) = 130.
	 */
	private void updateSpinValue(final List<SpinnerBean> beans, final long duration,
			long tickDuration) {
		new CountDownTimer(duration, tickDuration) {
			long timeElapsed = 0;

			public void onTick(long mil) {
				// mil is the time left, so elapsed time grows from near 0 toward duration.
				timeElapsed = duration - mil;
				for (SpinnerBean bean : beans) {
					String text = "" + ((bean.getStartValue() + (int) ((bean
							.getEndValue() - bean.getStartValue()) * (timeElapsed * 1.0f / duration))));

					boolean textChanged = false;
					if (bean.getTextView() != null) {
						String oldText = "" + bean.getTextView().getText();
						if (!text.equals(oldText)) {
							textChanged = true;
						}
						bean.getTextView().setText(text);
					}
					if (bean.getImageView() != null) {
						// The icon flips between scale 1.0 and 1.1 on every tick that changes the
						// number, giving a pulse; a tick with no change puts it back to 1.0.
						if (textChanged) {
							if (bean.getImageView().getScaleX() == 1.0f) {
								bean.getImageView().setScaleX(1.1f);
								bean.getImageView().setScaleY(1.1f);
							} else {
								bean.getImageView().setScaleX(1.0f);
								bean.getImageView().setScaleY(1.0f);
							}
						} else {
							if (bean.getImageView().getScaleX() != 1.0f) {
								bean.getImageView().setScaleX(1.0f);
								bean.getImageView().setScaleY(1.0f);
							}
						}
					}
				}
			}

			// Ticks may stop short of the last step, so the end value and normal scale are set
			// here explicitly.
			public void onFinish() {
				for (SpinnerBean bean : beans) {
					if (bean.getTextView() != null) {
						bean.getTextView().setText(bean.getEndValue() + "");
						bean.getTextView().setScaleX(1.0f);
						bean.getTextView().setScaleY(1.0f);
					}

					if (bean.getImageView() != null) {
						bean.getImageView().setScaleX(1.0f);
						bean.getImageView().setScaleY(1.0f);
					}
				}
			}
		}.start();
	}
	
	
	/*
	Change language dynamically in an android application
	*/
	public void setLocale(String lang) {
	  
	        // Kept in the static field, shared by all screens.
	        myLocale = new Locale(lang);
	        Resources res = getResources();
	        DisplayMetrics dm = res.getDisplayMetrics();
	        Configuration conf = res.getConfiguration();
	        conf.locale = myLocale;
	        res.updateConfiguration(conf, dm);
	        // Relaunches this same screen and finishes the current one so its layout is built
	        // again with the new locale's strings.
	        Intent refresh = new Intent(this, getClass());
	        startActivity(refresh);
	        finish();
	  

	}

	/**
	 * Derives 1000 dice faces from today's local date, so every call on the same day gives the
	 * same values.
	 */
	public static int[] getDailyDiceValues() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int[] result = new int[1000];
		String txtDate = df.format(cal.getTime());
		System.out.print(txtDate + "\t");
		StringBuilder sb = new StringBuilder();

		for (int j = 0; j < 40; j++) {
			// The text grows on each pass, so the date is hashed with 0 appended, then with 01,
			// then with 012, and so on for 40 hashes of 32 hex characters each.
			txtDate = txtDate + j;
			sb.append(md5hex(txtDate));
		}
		String fullHexString = sb.toString();
		// The hex text is read as one number of 5120 bits, and its lowest 1000 base-6 digits,
		// plus 1, are the faces, so each face is equally likely.
		BigInteger number = new BigInteger(fullHexString, 16);
		BigInteger six = BigInteger.valueOf(6);
		for (int j = 0; j < result.length; j++) {
			result[j] = number.mod(six).intValue() + 1;
			number = number.divide(six);
		}

		cal.add(Calendar.DATE, 1);
		return result;
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes as lowercase hex, or null if MD5 or UTF-8 is
	 * unavailable.
	 */
	public static String md5hex(String s) {
		StringBuffer hexString = new StringBuffer();
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			byte messageDigest[] = md.digest(s.getBytes("UTF-8"));

			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes below 16 get a leading zero, for example 0x0a gives "0a", so each byte is
				// two characters and the result is always 32 long.
				if ((messageDigest[i] & 0xFF) < 16) {
					hexString.append("0"
							+ Integer.toHexString(0xFF & messageDigest[i]));
				} else {
					hexString
							.append(Integer.toHexString(0xFF & messageDigest[i]));
				}
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onShareClick(View v) {
		share(getString(R.string.app_name));
	}
	
	/**
	 * The message, a blank line and the app link go in the text, with the app name as subject; the
	 * chooser lets the player pick the sharing app.
	 */
	public void share(String message) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + getString(R.string.app_url));
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(Intent.createChooser(i, "Share"));
	}
	
	public void showGoogleDialog(){
		// Does nothing before onCreate has built the dialog.
		if (dialogSignIn != null) {
			dialogSignIn.show();
		}
	}
}
