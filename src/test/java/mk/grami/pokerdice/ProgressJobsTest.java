/*
 * Robolectric tests for the tutorial, the daily challenge, the daily dice and achievements. Flows
 * are driven through real clicks, and results are read from the views, the dialogs and the
 * AchievementsController and SettingsManager singletons. The tutorial and challenge tests follow a
 * fixed script: each step expects the exact tip title or dice outcome that the step before it
 * leaves. The achievement tests tie unlock counts, rewards, hidden entries and the bonus
 * percentage together. achievement() fails at once on an unknown id, so a renamed id fails at the
 * lookup.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.TimeZone;

import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.DialogAchievementNew;
import mk.grami.pokerdice.widget.DialogChallengeHelp;
import mk.grami.pokerdice.widget.DialogFinishChallenge;
import mk.grami.pokerdice.widget.DialogSignIn;

/** Jobs 4, 5, 8 and 9 (tutorial, daily challenge, achievements) and the rules they rest on. */
public class ProgressJobsTest extends AppTestCase {

	@Test
	public void tutorialTipsFollowPlayAndGraduate() {
		// Auto-select is off, so only the clicks below hold dice; the script expects a full house
		// after dice1 and dice2 are held.
		GameObject.autoSelectDice = false;
		MainMenuActivity menu = start(MainMenuActivity.class);
		click(menu, R.id.tutorial);
		Activity tut = startNext(menu);

		// Some tips advance only through their own button, while others wait for the game action
		// clicked between them, so the order of tip() and click() calls must match the tutorial's
		// script.
		tip(tut, "Welcome");
		tip(tut, "Roll");
		click(tut, R.id.roll_button);
		tip(tut, "Hold dice");
		click(tut, R.id.dice1);
		click(tut, R.id.dice2);
		click(tut, R.id.roll_button);
		assertEquals("Full House", text(tut, R.id.score_name));
		tip(tut, "Collect");
		click(tut, R.id.button_collect);
		tip(tut, "Bet");
		click(tut, R.id.roll_button);
		tip(tut, "Scoring table");
		click(tut, R.id.dice1);
		click(tut, R.id.dice3);
		click(tut, R.id.dice5);
		click(tut, R.id.roll_button);
		tip(tut, "Four of a kind");
		tip(tut, "Gamble");
		click(tut, R.id.button_gamble);
		tip(tut, "Red or black");
		click(tut, R.id.challenge_red);
		tip(tut, "Suits");
		tip(tut, "Take the win");
		click(tut, R.id.challenge_collect);
		tip(tut, "Flush");
		tip(tut, "Jokers");
		tip(tut, "Jackpot");
		tip(tut, "Suit pots");
		// The balance is read just before the last tip so that the Graduation reward can be
		// measured as exactly +50.
		int balance = SettingsManager.getInstance().getBalance();
		tip(tut, "Royal Flush");

		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof DialogAchievementNew && dialog.isShowing());
		assertEquals("Graduation", text(dialog, R.id.achievement_name));
		assertEquals("+50", text(dialog, R.id.daily_bonus_amount));
		assertTrue(achievement(R.string.achievement_graduation).isAchieved());
		assertEquals(balance + 50, SettingsManager.getInstance().getBalance());
		tip(tut, "Well done");
		// The closing tip ends the tutorial activity.
		assertTrue(tut.isFinishing());
	}

	@Test
	public void dailyChallengeNeedsSignInAndPostsItsScore() {
		// The app must not sign in on its own here, so the first tap on the daily challenge meets
		// the sign-in dialog and starts nothing.
		GameApplication.getInstance().mAutoStartSignInFlow = false;
		MainMenuActivity menu = start(MainMenuActivity.class);
		click(menu, R.id.daily_challenge);
		assertTrue(latestDialog() instanceof DialogSignIn && latestDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(button(latestDialog().getWindow().getDecorView(), "Sign in"));
		assertTrue(GameApplication.getInstance().isSignedIn());

		click(menu, R.id.daily_challenge);
		Activity game = startNext(menu);
		// The game must use the day's dice and a 15-turn target.
		assertArrayEquals(AbstractActivity.getDailyDiceValues(), GameObject.rolls);
		assertEquals(15, GameObject.winTargetTurns);
		Dialog help = latestDialog();
		assertTrue(help instanceof DialogChallengeHelp && help.isShowing());
		assertEquals("Daily Challenge", text(help, R.id.challenge_name));
		assertEquals("10", text(help, R.id.challenge_bet_max));
		// The help dialog names 10 as the top bet, and one press of plus shows a bet of 10.
		click(game, R.id.bet_plus);
		assertEquals("10", text(game, R.id.bet_value));

		// Fifteen roll-and-collect turns must be exactly enough to end the challenge.
		for (int turn = 0; turn < 15; turn++) {
			click(game, R.id.roll_button);
			click(game, R.id.button_collect);
		}
		assertTrue(GameObject.gameComplete);
		Dialog finish = latestDialog();
		assertTrue(finish instanceof DialogFinishChallenge && finish.isShowing());
		String score = "" + SettingsManager.getInstance().getScore(0);
		assertEquals(score, text(finish, R.id.daily_total_amount));
		// Child 0 of the table is passed over; child 1 must be the player's own entry: rank #1,
		// name Player, and the score saved in slot 0.
		View row = ((ViewGroup) finish.findViewById(R.id.leaderboard_table)).getChildAt(1);
		assertEquals("#1", ((TextView) row.findViewById(R.id.rank)).getText().toString());
		assertEquals("Player", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(score, ((TextView) row.findViewById(R.id.points)).getText().toString());
	}

	@Test
	public void dailyDiceFollowTheDate() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Fourteen hours ahead and twelve behind UTC are never on the same date.
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
			int[] today = AbstractActivity.getDailyDiceValues();
			// A second call on the same date must give the same dice.
			assertArrayEquals(today, AbstractActivity.getDailyDiceValues());
			// The loop below reads indexes up to 999, so each date must yield at least 1000
			// values.
			for (int value : today) {
				assertTrue(value >= 1 && value <= 6);
			}
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			int[] earlier = AbstractActivity.getDailyDiceValues();
			assertFalse(Arrays.equals(today, earlier));
			// every face is as likely: over both dates a third of the 2000 dice show 5 or 6
			int high = 0;
			for (int i = 0; i < 1000; i++) {
				high += (today[i] >= 5 ? 1 : 0) + (earlier[i] >= 5 ? 1 : 0);
			}
			// A third of 2000 is about 667. The bound of 583 leaves room under that, so only a
			// clear lean away from 5 and 6 fails.
			assertTrue("" + high, high > 583);
		} finally {
			// Restored in finally so that other tests keep the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void collectUnlocksAdvancesPaysAndShares() {
		// A balance of 10 is low enough for the first collect to unlock Bankruptcy.
		SettingsManager.getInstance().saveBalance(10);
		MainMenuActivity menu = start(MainMenuActivity.class);
		click(button(menu.getWindow().getDecorView(), "Quick game"));
		Activity game = startNext(menu);
		// Two full houses: the first collect leaves the balance at the win (bankruptcy).
		GameObject.rolls = new int[] { 6, 6, 6, 3, 3, 6, 6, 6, 3, 3 };

		click(game, R.id.roll_button);
		click(game, R.id.button_collect);
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof DialogAchievementNew && dialog.isShowing());
		assertEquals("Bankruptcy", text(dialog, R.id.achievement_name));
		assertEquals("+200", text(dialog, R.id.daily_bonus_amount));
		// 14 is the balance the full-house collect leaves; the Bankruptcy reward of 200 is added
		// on top.
		assertEquals(14 + 200, SettingsManager.getInstance().getBalance());
		assertTrue(achievement(R.string.award_bankruptcy_id).isAchieved());

		// The share text must name the achievement.
		click(dialog.findViewById(R.id.button_share));
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Bankruptcy"));

		click(game, R.id.roll_button);
		click(game, R.id.button_collect);
		// The second collect advances Hospitality by one step, both in memory and in the stored
		// value.
		assertEquals(1, achievement(R.string.achievement_hospitality).getValue());
		assertEquals(1, AchievementsController.getInstance().loadAchievementValue(
				achievement(R.string.achievement_hospitality)));
	}

	@Test
	public void achievementsScreenShowsProgressAndHidesBankruptcy() {
		AchievementsController controller = AchievementsController.getInstance();
		// Unlocking Graduation with Hospitality at 25 gives the 5% title (1 of 17). The list shows
		// 16 rows because Bankruptcy stays hidden until unlocked.
		controller.unlockAchievement(achievement(R.string.achievement_graduation));
		achievement(R.string.achievement_hospitality).setValue(25);
		MainMenuActivity menu = start(MainMenuActivity.class);
		click(button(menu.getWindow().getDecorView(), "Achievements"));
		Activity screen = startNext(menu);

		assertEquals("Achievements (5%)", text(screen, R.id.title_view));
		ListView list = screen.findViewById(R.id.achievements_list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(16, adapter.getCount());
		View graduation = adapter.getView(0, null, list);
		assertEquals("Graduation", ((TextView) graduation.findViewById(R.id.achievement_name)).getText().toString());
		// An achieved entry shows no reward. Hospitality at 25 shows 50% and a reward of +1000.
		assertEquals("", ((TextView) graduation.findViewById(R.id.acievement_reward)).getText().toString());
		View hospitality = adapter.getView(1, null, list);
		assertEquals("50%", ((TextView) hospitality.findViewById(R.id.achievement_status)).getText().toString());
		assertEquals("+1000", ((TextView) hospitality.findViewById(R.id.acievement_reward)).getText().toString());

		// Once Bankruptcy is unlocked it joins the list (17 rows), and 2 of 17 rounds down to 11%.
		controller.unlockAchievement(achievement(R.string.award_bankruptcy_id));
		click(button(menu.getWindow().getDecorView(), "Achievements"));
		screen = startNext(menu);
		assertEquals("Achievements (11%)", text(screen, R.id.title_view));
		assertEquals(17, ((ListView) screen.findViewById(R.id.achievements_list)).getAdapter().getCount());
	}

	@Test
	public void achievementProgressRewardAndBonusPercentage() {
		AchievementsController controller = AchievementsController.getInstance();
		Achievement jacks = achievement(R.string.achievement_5_x_jacks);
		// The first four unlocks of the five-step achievement return false; they store progress
		// only and pay nothing.
		for (int step = 1; step < 5; step++) {
			assertFalse(controller.unlockAchievement(jacks));
		}
		assertEquals(4, controller.loadAchievementValue(jacks));
		assertEquals(1000, SettingsManager.getInstance().getBalance());
		assertEquals(0, controller.getAchievementBonusPercentage());

		// The fifth unlock returns true and pays 500 once. A sixth returns false and leaves the
		// value at 5 and the balance at 1500.
		assertTrue(controller.unlockAchievement(jacks));
		assertTrue(jacks.isAchieved());
		assertEquals(1000 + 500, SettingsManager.getInstance().getBalance());
		assertFalse(controller.unlockAchievement(jacks));
		assertEquals(5, controller.loadAchievementValue(jacks));
		assertEquals(1500, SettingsManager.getInstance().getBalance());

		// 1 of 17 is 5 %, 4 of 17 is 23 % (rounded down).
		assertEquals(5, controller.getAchievementBonusPercentage());
		controller.unlockAchievement(achievement(R.string.achievement_lucky));
		controller.unlockAchievement(achievement(R.string.achievement_challenger));
		controller.unlockAchievement(achievement(R.string.achievement_graduation));
		// Jacks, Lucky, Challenger and Graduation are four of 17, about 23.5%, shown as 23.
		assertEquals(23, controller.getAchievementBonusPercentage());
	}

	private static Achievement achievement(int id) {
		// Asserting non-null here makes an unknown id fail at the lookup rather than later with a
		// NullPointerException.
		Achievement achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(id);
		assertNotNull(achievement);
		return achievement;
	}

	/** Checks the tip on show and presses its button. */
	private static void tip(Activity tut, String title) {
		// The tip holder must be visible and show the expected title before its button is pressed.
		assertEquals(View.VISIBLE, tut.findViewById(R.id.tutorial_holder).getVisibility());
		assertEquals(title, text(tut, R.id.tutorial_title));
		click(tut, R.id.tutorial_button);
	}
}
