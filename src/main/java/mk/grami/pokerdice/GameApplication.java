/*
 * Application entry point that keeps a static reference to itself and connects shared singletons
 * to the application context at startup. Settings, achievements, game items and challenges are
 * initialized in onCreate, and then the auto sign-in and auto dice-select flags are copied from
 * saved settings. It also holds the shared Google API client and sign-in flags. It answers whether
 * that client is connected and whether a player id belongs to the local user.
 */
package mk.grami.pokerdice;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.ChallengesController;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.Player;
import mk.grami.pokerdice.util.SettingsManager;

public class GameApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static GameApplication instance = null;

	public static TurnBasedMatch	match		= null;
	public static final String		EXTRA_USER_ID	= "userId";

	public GoogleApiClient mGoogleApiClient;

	// Whether a connection failure is currently being resolved.
	public boolean mResolvingConnectionFailure = false;

	// Whether the user clicked the sign in button.
	public boolean mSignInClicked = false;

	// Set to true to automatically start the sign in flow when the Activity starts. Set to
	// false to maintain a signed out state.
	public boolean mAutoStartSignInFlow = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// SettingsManager receives its context first, so the settings reads on the last two lines
		// of onCreate can run.
		SettingsManager.getInstance().setContext(getApplicationContext());
		AchievementsController.getInstance().initialize(getApplicationContext());
		GameItemsController.getInstance().initialize(getApplicationContext());
		ChallengesController.getInstance().initialize(getApplicationContext());
		mAutoStartSignInFlow = SettingsManager.getInstance().isAutoConnect();
		GameObject.autoSelectDice = SettingsManager.getInstance().isAutoSelect();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static GameApplication getInstance() {
		return instance;
	}

	/**
	 * True only when a client exists and reports that it is connected; a null client counts as
	 * signed out.
	 */
	public boolean isSignedIn() {
		return getInstance().mGoogleApiClient != null && getInstance().mGoogleApiClient.isConnected();
	}

	/**
	 * Any non-null player counts as local; none of the player's fields are checked.
	 */
	public boolean isLocalPlayer(Player player){
		return player != null;
	}

	public boolean isLocalPlayer(String id){
		if (id == null){
			return false;
		}

		// When signed out, every non-null id counts as local, because there is no current player
		// id to compare against.
		if(!isSignedIn()){
			return true;
		}

		String currentPlayerId = Games.Players.getCurrentPlayerId(getInstance().mGoogleApiClient);
		return id.equals(currentPlayerId);
	}

	public static boolean mIsInForeground = false;

	public static boolean isInForeground() {
		return mIsInForeground;
	}
}
