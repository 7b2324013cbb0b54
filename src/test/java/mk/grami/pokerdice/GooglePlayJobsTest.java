/*
 * Robolectric tests that reach the Google Play screen from the main menu and check each of its
 * buttons in both the signed-in and the signed-out state. When signed in, a service button must
 * start an activity for result with a set action and request code. When signed out, those buttons
 * must show a DialogSignIn and start nothing. Sign-in state lives in GameApplication and the
 * auto-connect flag in SettingsManager. Both carry from step to step, so the order of clicks
 * inside each test matters.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.DialogLoadingMessage;
import mk.grami.pokerdice.widget.DialogSignIn;

/** Job 16: the Google Play screen, and the sign-in dialog its buttons show while signed out. */
public class GooglePlayJobsTest extends AppTestCase {

	@Test
	public void googlePlayScreenOpensServicesMatchesAndSignsOutAndIn() {
		Activity play = openGooglePlay();
		// The screen is expected to open already signed in, which is why the sign-in button starts
		// out hidden.
		assertTrue(GameApplication.getInstance().isSignedIn());
		assertEquals(View.GONE, play.findViewById(R.id.sign_in_button).getVisibility());

		// The action string and request code are compared exactly, so changing either in the
		// screen fails this test.
		assertStarts(play, R.string.scr_google_achievements, "stub.gms.games.ACHIEVEMENTS", 2010);
		assertStarts(play, R.string.scr_leaderboards, "stub.gms.games.ALL_LEADERBOARDS", 555);
		assertStarts(play, R.string.scr_multiplayer, "stub.gms.games.MATCH_INBOX",
				AbstractActivity.RC_LOOK_AT_MATCHES);

		// While signed in, quick match leaves a DialogLoadingMessage that has already closed, and
		// no toast, so no error path ran.
		clickLabel(play.getWindow().getDecorView(), R.string.scr_quick_match);
		assertTrue(latestDialog() instanceof DialogLoadingMessage);
		assertFalse(latestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());

		// Signing out must also clear auto-connect; a later check relies on the button
		// reappearing.
		clickLabel(play.getWindow().getDecorView(), R.string.scr_sign_out);
		assertFalse(GameApplication.getInstance().isSignedIn());
		assertFalse(SettingsManager.getInstance().isAutoConnect());
		assertEquals(View.VISIBLE, play.findViewById(R.id.sign_in_button).getVisibility());

		// Signed out, quick match does not open the sign-in dialog as the other buttons do; it
		// only toasts the reconnect message.
		clickLabel(play.getWindow().getDecorView(), R.string.scr_quick_match);
		assertEquals(play.getString(R.string.client_reconnect_required),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		// The screen's own button signs in directly and turns auto-connect back on.
		click(play, R.id.sign_in_button);
		assertTrue(GameApplication.getInstance().isSignedIn());
		assertTrue(SettingsManager.getInstance().isAutoConnect());
		assertEquals(View.GONE, play.findViewById(R.id.sign_in_button).getVisibility());
	}

	@Test
	public void signedOutGoogleButtonsShowSignInDialogThatSignsIn() {
		Activity play = openGooglePlay();
		clickLabel(play.getWindow().getDecorView(), R.string.scr_sign_out);

		int[] buttons = { R.string.scr_google_achievements, R.string.scr_leaderboards, R.string.scr_multiplayer };
		for (int button : buttons) {
			clickLabel(play.getWindow().getDecorView(), button);
			Dialog dialog = latestDialog();
			assertTrue(dialog instanceof DialogSignIn);
			// shown() is used rather than isShowing() so that a hidden dialog counts as closed;
			// the button's label is the failure message.
			assertTrue(play.getString(button), shown(dialog));
			// Nothing may be started while signed out.
			assertNull(shadowOf(play).getNextStartedActivity());
			click(dialog.findViewById(R.id.negative_button));
			assertFalse(shown(dialog));
		}

		clickLabel(play.getWindow().getDecorView(), R.string.scr_multiplayer);
		// The dialog's "sign in" label, not its negative button, signs in and closes it.
		clickLabel(latestDialog().getWindow().getDecorView(), R.string.scr_sign_in);
		assertTrue(GameApplication.getInstance().isSignedIn());
		assertFalse(shown(latestDialog()));
	}

	private static Activity openGooglePlay() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		clickLabel(menu.getWindow().getDecorView(), R.string.menu_google_play);
		// Returns the activity the menu started, so a click that starts nothing fails here.
		return startNext(menu);
	}

	/**
	 * Reads the next activity started for result; if the click started none, started is null and
	 * the field access throws.
	 */
	private static void assertStarts(Activity activity, int label, String action, int requestCode) {
		clickLabel(activity.getWindow().getDecorView(), label);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
	}

	/** Dialog.hide() keeps isShowing() true and only hides the window's view. */
	private static boolean shown(Dialog dialog) {
		return dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
	}
}
