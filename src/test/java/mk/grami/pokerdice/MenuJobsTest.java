/*
 * Robolectric tests for the screens and dialogs opened from the main menu: more games, settings,
 * language, the title-bar toggles, help, challenges, share, and the rate dialog on back. Settings
 * live in the SettingsManager singleton and in static GameObject fields, so each test reads state
 * that its own earlier clicks left. Back and the language restart end the process through
 * System.exit. exits() traps that call with a temporary SecurityManager, so a test can assert that
 * an exit was attempted and keep running.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import mk.grami.pokerdice.api.ChallengesController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.service.DailyBonusReceiver;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.pokerdice.widget.DialogRateUs;

/** Jobs 11, 13, 14, 15, 17, 18 and 19: the screens and dialogs reached from the main menu. */
public class MenuJobsTest extends AppTestCase {

	@Test
	public void moreGamesOpenPagesAndPayEachInstalledGameOnce() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		Activity games = openFromMenu(menu, R.string.more_games_activity_title);
		ListView list = games.findViewById(R.id.game_list);
		// Four rows are expected; row 0 opens a web page and row 1 opens the store page of a
		// package that the test installs later.
		assertEquals(4, list.getCount());

		clickRow(list, 0);
		assertEquals("https://www.facebook.com/examplegamespage",
				shadowOf(games).getNextStartedActivity().getDataString());
		clickRow(list, 1);
		assertEquals("market://details?id=mk.grami.yatzy", shadowOf(games).getNextStartedActivity().getDataString());

		// Each visit to the screen checks which listed games are installed. By now the balance is
		// expected to stand at 1100.
		openFromMenu(menu, R.string.more_games_activity_title);
		assertEquals(1100, SettingsManager.getInstance().getBalance());

		PackageInfo yatzy = new PackageInfo();
		yatzy.packageName = "mk.grami.yatzy";
		// Installing row 1's package makes the next visit pay 100 more (1100 to 1200) and tick the
		// row. A further visit adds nothing, so each installed game pays only once.
		shadowOf(menu.getPackageManager()).installPackage(yatzy);
		list = openFromMenu(menu, R.string.more_games_activity_title).findViewById(R.id.game_list);
		assertEquals(1200, SettingsManager.getInstance().getBalance());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.game_check).getVisibility());

		openFromMenu(menu, R.string.more_games_activity_title);
		assertEquals(1200, SettingsManager.getInstance().getBalance());
	}

	@Test
	public void settingsAreSavedAndTakeEffect() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		clickLabel(menu.getWindow().getDecorView(), R.string.menu_settings);
		// The same dialog object is clicked again after reopening, so the menu is expected to
		// reuse one settings dialog.
		Dialog settings = latestDialog();
		click(settings.findViewById(R.id.window_close_button));
		// Sound is turned off from the title bar, not from the dialog, so the final isSound check
		// shows that both places share one setting.
		click(menu, R.id.btn_sound);
		clickLabel(menu.getWindow().getDecorView(), R.string.menu_settings);
		click(settings.findViewById(R.id.toggle_notifications));
		click(settings.findViewById(R.id.toggle_auto_select));
		click(settings.findViewById(R.id.toggle_left_handed));
		assertFalse(SettingsManager.getInstance().isNotifications());
		assertFalse(SettingsManager.getInstance().isAutoSelect());
		// Turning auto-select off must also clear the static GameObject flag that play reads.
		assertFalse(GameObject.autoSelectDice);
		assertTrue(SettingsManager.getInstance().isLeftHanded());
		assertFalse(SettingsManager.getInstance().isSound());

		// With notifications off, the daily bonus receiver must still mark the bonus available but
		// post no notification.
		menu.sendBroadcast(new Intent(menu, DailyBonusReceiver.class));
		idle();
		assertTrue(SettingsManager.getInstance().isDailyBonusAvailable());
		assertEquals(0, shadowOf(menu.getSystemService(NotificationManager.class)).size());

		Activity game = openFromMenu(menu, R.string.menu_quick_game);
		// With left-handed on, the roll button must sit to the left of the scoring table in window
		// x.
		assertTrue(left(game.findViewById(R.id.roll_button)) < left(game.findViewById(R.id.scoring_table)));

		click(game, R.id.btn_settings);
		settings = latestDialog();
		// Inside a game, music off must stop the soundscape, and sound back on must turn sound
		// effects back on in SoundManager.
		click(settings.findViewById(R.id.toggle_music));
		click(settings.findViewById(R.id.toggle_sound));
		assertFalse(SettingsManager.getInstance().isMusic());
		assertTrue(SettingsManager.getInstance().isSound());
		assertFalse(SoundManager.getInstance().isSoundscapeOn());
		assertTrue(SoundManager.getInstance().isSoundfxOn());
	}

	@Test
	public void pickingLanguageSavesItAndRestartsAppInIt() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		clickLabel(menu.getWindow().getDecorView(), R.string.menu_language);
		final Dialog dialog = latestDialog();
		// The language rows carry their codes as view tags, so the row is found by the tag "mk".
		click(((ViewGroup) dialog.findViewById(R.id.language_list)).findViewWithTag("mk"));
		// Confirming the choice saves it and tries to end the process, which exits() catches.
		assertTrue(exits(() -> click(dialog.findViewById(R.id.positive_button))));
		assertEquals("mk", SettingsManager.getInstance().getLanguage());
		assertTrue(menu.isFinishing());

		Intent restart = null;
		// The restart comes as an alarm whose PendingIntent opens an activity. If several qualify,
		// the last one wins; if none does, restart stays null and the next line throws.
		for (ScheduledAlarm alarm : shadowOf(menu.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).isActivity()) {
				restart = shadowOf(alarm.operation).getSavedIntent();
			}
		}
		assertEquals(MainMenuActivity.class.getName(), restart.getComponent().getClassName());
		MainMenuActivity again = start(MainMenuActivity.class, restart);
		// The restarted menu must show the tutorial title in the saved language, not the default
		// one.
		assertEquals("Упатство", ((TextView) again.findViewById(R.id.tutorial).findViewById(R.id.title)).getText());
	}

	@Test
	public void titleBarTogglesFlipSoundAndMusicWithToast() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		View sound = menu.findViewById(R.id.btn_sound);
		View music = menu.findViewById(R.id.btn_music);
		// Both toggles start selected. Each click must flip the selection, the stored setting and
		// the toast together.
		assertTrue(sound.isSelected() && music.isSelected());

		click(sound);
		assertFalse(sound.isSelected() || SettingsManager.getInstance().isSound());
		assertEquals(menu.getString(R.string.text_sound_off), toastText());
		click(sound);
		assertTrue(sound.isSelected() && SettingsManager.getInstance().isSound());
		assertEquals(menu.getString(R.string.text_sound_on), toastText());

		click(music);
		assertFalse(music.isSelected() || SettingsManager.getInstance().isMusic());
		assertEquals(menu.getString(R.string.text_music_off), toastText());
		click(music);
		assertTrue(music.isSelected() && SettingsManager.getInstance().isMusic());
		assertEquals(menu.getString(R.string.text_music_on), toastText());
	}

	@Test
	public void helpOpensAndChallengesListsControllersChallenges() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		Activity help = openFromMenu(menu, R.string.menu_help);
		assertTrue(help instanceof HelpActivity);
		assertEquals(help.getString(R.string.scr_help_title), text(help, R.id.title_view));

		Activity challenges = openFromMenu(menu, R.string.menu_challenges);
		ListView list = challenges.findViewById(R.id.challenges_list);
		// The list must mirror the controller; in this setup the controller holds no challenges,
		// so both counts are 0.
		assertEquals(ChallengesController.getInstance().getChallenges().size(), list.getAdapter().getCount());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void shareOffersChooserWithAppNameAndLink() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		clickLabel(menu.getWindow().getDecorView(), R.string.menu_share);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String name = menu.getString(R.string.app_name);
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the app name, a blank line, then the app link.
		assertEquals(name + "\n\n" + menu.getString(R.string.app_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAfterThirtyTurnsAsksForRatingAndRatingOpensStore() {
		// Set before the menu starts, so the menu sees 30 turns from its first frame.
		GameObject.turnsPlayed = 30;
		final MainMenuActivity menu = start(MainMenuActivity.class);
		// At 30 turns, back must not exit; it must show the rate dialog instead.
		assertFalse(exits(menu::onBackPressed));
		final Dialog rate = latestDialog();
		assertTrue(rate instanceof DialogRateUs && rate.isShowing());

		// Rating opens the store page, marks the app rated and then exits.
		assertTrue(exits(() -> click(rate.findViewById(R.id.button_dialog_rate))));
		assertEquals("market://details?id=mk.grami.pokerdice", shadowOf(menu).getNextStartedActivity().getDataString());
		assertTrue(SettingsManager.getInstance().isRated());
	}

	@Test
	public void backExitsWithoutRateDialogBeforeThirtyTurnsOfflineOrRated() {
		final MainMenuActivity menu = start(MainMenuActivity.class);
		// Each case below must exit at once: 29 turns, already rated, and no active network.
		// Settings are reset between cases so only one condition applies at a time.
		GameObject.turnsPlayed = 29;
		assertTrue(exits(menu::onBackPressed));

		GameObject.turnsPlayed = 30;
		SettingsManager.getInstance().setRated(true);
		assertTrue(exits(menu::onBackPressed));

		SettingsManager.getInstance().setRated(false);
		shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertTrue(exits(menu::onBackPressed));
		// Only the last case is checked for the dialog; the earlier cases are shown to skip it
		// because they exit.
		assertFalse(latestDialog() instanceof DialogRateUs);
	}

	/** Thrown by System.exit while a test traps it. */
	private static final class ExitTrapped extends SecurityException {
	}

	/** Runs the action with System.exit trapped; true if the action tried to end the process. */
	private static boolean exits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		// Both checkPermission overrides allow everything, so installing this manager refuses only
		// process exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}
		});
		try {
			action.run();
			// Returning normally means the action never called System.exit.
			return false;
		} catch (ExitTrapped e) {
			return true;
		} finally {
			// The earlier manager is put back even if the action throws something else, so later
			// tests do not run with exit blocked.
			System.setSecurityManager(previous);
		}
	}

	private static void clickRow(ListView list, int position) {
		// Passes the bound row view, as a real tap would, then idles so that any work the click
		// posted runs before the checks.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private static int left(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Index 0 is the x offset of the view inside its window.
		return location[0];
	}

	private static String toastText() {
		// Expects some toast to have been posted; with none, getLatestToast() returns null and
		// this throws.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
