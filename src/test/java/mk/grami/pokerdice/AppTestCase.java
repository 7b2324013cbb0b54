package mk.grami.pokerdice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.android.gms.games.leaderboard.Leaderboards;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.ChallengesController;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.pokerdice.widget.WidgetChallengeDiceButton;

/**
 * Runs a test on the app as the manifest joins it (GameApplication first), with Robolectric told
 * that the app's sounds exist. The process-wide singletons and the leaderboard stand-in are emptied
 * after each test, as a new process would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void setUpHost() {
		// Robolectric's media player needs info for each data source; every source here reports
		// 600000 ms (ten minutes) long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The app's AsyncTasks only sleep in the background to let animations play; they run on
		// the main thread here, with the sleep cut short, and post their results to idle().
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The interrupt flag makes the task's Thread.sleep throw at once instead of waiting.
			Thread.currentThread().interrupt();
			task.run();
			// Clears the flag so the test thread is not left interrupted for later waits.
			Thread.interrupted();
		});
	}

	@After
	public void endProcess() throws Exception {
		// Emptied in place, so the singletons stay the same objects and whoever holds them sees
		// empty data.
		clearCollections(AchievementsController.getInstance());
		clearCollections(GameItemsController.getInstance());
		clearCollections(ChallengesController.getInstance());
		// A new SoundManager drops whatever the previous test loaded or played.
		Field sound = SoundManager.class.getDeclaredField("instance");
		sound.setAccessible(true);
		sound.set(null, new SoundManager());
		// Leaderboards keeps best scores in a static map, which would otherwise carry into the
		// next test.
		Field best = Leaderboards.class.getDeclaredField("BEST");
		best.setAccessible(true);
		((Map<?, ?>) best.get(null)).clear();
		// Preset rolls are static; empty arrays keep one test's rolls from feeding the next.
		WidgetChallengeDiceButton.rolls = new int[0];
		WidgetChallengeDiceButton.currentRoll = 0;
		GameObject.clearPlayerList();
		GameObject.turnsPlayed = 0;
		GameObject.rolls = new int[0];
		GameObject.currentRoll = 0;
		// Five blank results refill the gamble history, whose newest entry the gamble tests read
		// at child 4.
		for (int i = 0; i < 5; i++) {
			GameObject.addGambleResult(R.drawable.transparent);
		}
	}

	private static void clearCollections(Object singleton) throws Exception {
		for (Field field : singleton.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			Object value = field.get(singleton);
			if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** Starts the activity that the given one last asked for. */
	protected static Activity startNext(Activity from) {
		// Takes the intent off the queue; with nothing started, next is null and this throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main thread run what is due within a few seconds (spinners, delayed collects). */
	protected static void idle() {
		// Advances the clock five seconds running what falls due, then runs what those tasks
		// posted for now.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	/** The clickable view that shows the given text (buttons without an id). */
	protected static View button(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// The match is a case-insensitive contains, hence the exact comparison below.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (label.contentEquals(((TextView) view).getText())) {
				// Climbs to the nearest ancestor with a click listener; if none has one, the cast
				// of a non-View parent fails.
				while (!view.hasOnClickListeners()) {
					view = (View) view.getParent();
				}
				return view;
			}
		}
		throw new AssertionError("no button " + label);
	}

	protected static void clickLabel(View root, int label) {
		click(button(root, root.getContext().getString(label)));
	}

	/** Opens the screen that the main menu's button with that label starts. */
	protected static Activity openFromMenu(MainMenuActivity menu, int label) {
		clickLabel(menu.getWindow().getDecorView(), label);
		return startNext(menu);
	}

	protected static GameActivity openGame(int label) {
		return (GameActivity) openFromMenu(start(MainMenuActivity.class), label);
	}

	/** A list row as the list's adapter builds it. */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, not one already on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
