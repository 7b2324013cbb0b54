/*
 * Plays whole turns on the game screen through the AppTestCase helpers. Each test starts from the
 * default balance of 1000 unless it saves another. It presets GameObject.rolls so the dice come up
 * in a known order, clicks buttons, and reads the shown texts, dialogs and saved settings. The
 * gamble test also presets WidgetChallengeDiceButton.rolls, and the jackpot test seeds a pot in
 * settings before opening the game.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.WidgetChallengeDiceButton;

/**
 * Jobs 2, 3, 6, 7 and 20: quick and long game, gamble, jackpot and bet controls, played on the
 * game screen opened from the main menu. A preset die value v on die i shows face v in the suit
 * GameActivity gives that die for v.
 */
public class GameJobsTest extends AppTestCase {

	@Test
	public void quickGamePaysHandsOverTenTurnsThenFinishes() {
		GameActivity game = openGame(R.string.menu_quick_game);
		// a pair, then two more dice for a full house; then nine busts
		int[] rolls = new int[7 + 9 * 5];
		// The first roll takes values 0 to 4 (5 5 1 2 3). With die 3 also held, the second roll
		// fills dice 4 and 5 from values 5 and 6, giving 5 5 1 1 5, a full house.
		System.arraycopy(new int[] { 5, 5, 1, 2, 3, 1, 5 }, 0, rolls, 0, 7);
		for (int i = 7; i < rolls.length; i++) {
			// Each later turn rolls all five dice once and takes the next five values in the 1 3 5
			// 6 2 cycle.
			rolls[i] = new int[] { 1, 3, 5, 6, 2 }[(i - 7) % 5];
		}
		GameObject.rolls = rolls;

		click(game, R.id.roll_button);
		// The default bet of 10 is taken on the turn's first roll: 1000 - 10.
		assertEquals("990", text(game, R.id.balance_widget));
		assertEquals("1/10", text(game, R.id.turn_number));
		// A pair pays 20 per 100, so 2 at a bet of 10, and auto-select holds only the two fives.
		assertEquals("2", text(game, R.id.score_value));
		assertTrue(game.findViewById(R.id.dice1).isSelected());
		assertTrue(game.findViewById(R.id.dice2).isSelected());
		assertFalse(game.findViewById(R.id.dice3).isSelected());

		click(game, R.id.dice3);
		click(game, R.id.roll_button);
		assertEquals(game.getString(R.string.score_table_full_house), text(game, R.id.score_name));
		assertEquals("14", text(game, R.id.score_value));
		// A turn allows two rolls, so the roll button stays off until collect.
		assertFalse(game.findViewById(R.id.roll_button).isEnabled());

		click(game, R.id.button_collect);
		// Collect adds the whole payout (990 + 14), while the earning shows the payout less the
		// bet (14 - 10).
		assertEquals("1004", text(game, R.id.balance_widget));
		assertEquals("+4", text(game, R.id.earning_amount));

		for (int turn = 2; turn <= 10; turn++) {
			click(game, R.id.roll_button);
			assertEquals(turn + "/10", text(game, R.id.turn_number));
			click(game, R.id.button_collect);
		}
		Dialog finish = latestDialog();
		assertTrue(finish.isShowing());
		// The payouts sum to 14 plus nine busts at 0. The balance ends at 1004 - 9 × 10 = 914, and
		// 14 is saved as the local score for leaderboard 0.
		assertEquals("14", text(finish, R.id.daily_bonus_amount));
		assertEquals("+0", text(finish, R.id.daily_balance_amount));
		assertEquals("14", text(finish, R.id.daily_total_amount));
		View firstRow = ((ViewGroup) finish.findViewById(R.id.leaderboard_table)).getChildAt(1);
		assertEquals("#1", ((TextView) firstRow.findViewById(R.id.rank)).getText().toString());
		assertEquals(14, SettingsManager.getInstance().getScore(0));
		assertEquals(914, SettingsManager.getInstance().getBalance());
	}

	@Test
	public void longGameShowsHandNamesAndHasNoTurnLimit() {
		GameActivity game = openGame(R.string.menu_long_game);
		assertEquals(View.GONE, game.findViewById(R.id.turn_number).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.score_name).getVisibility());
		GameObject.rolls = new int[] { 1, 6, 3, 4, 5, 1, 3, 5, 6, 2, 6, 5, 4, 3, 2 };
		// Seeding the game's random makes its draws, such as the bonus roll asserted below, repeat
		// each run.
		game.random = new Random(18);

		click(game, R.id.roll_button);
		click(game, R.id.roll_button);
		// a bust on the second roll won a bonus roll (the first bonus item is always owned)
		assertTrue(game.findViewById(R.id.roll_button).isEnabled());
		assertFalse(game.findViewById(R.id.button_collect).isEnabled());

		click(game, R.id.roll_button);
		// The third roll takes values 10 to 14 (6 5 4 3 2), a straight paying 200 per 100, so 20
		// at a bet of 10; the balance becomes 1000 - 10 + 20 = 1010.
		assertEquals(game.getString(R.string.score_table_str8), text(game, R.id.score_name));
		assertEquals("20", text(game, R.id.score_value));
		click(game, R.id.button_collect);
		assertEquals("1010", text(game, R.id.balance_widget));

		// Ten more turns take the count past the quick game's ten without finishing the game.
		for (int turn = 2; turn <= 11; turn++) {
			click(game, R.id.roll_button);
			click(game, R.id.button_collect);
		}
		assertFalse(GameObject.gameComplete);
		assertTrue(game.findViewById(R.id.roll_button).isEnabled());
	}

	@Test
	public void gambleOnRedDoublesTheWin() {
		// the whole balance is staked, so collecting the doubled win is a bankruptcy
		SettingsManager.getInstance().saveBalance(10);
		GameActivity game = openGame(R.string.menu_quick_game);
		GameObject.rolls = new int[] { 6, 5, 4, 3, 2 };
		click(game, R.id.roll_button);
		assertTrue(game.findViewById(R.id.button_gamble).isEnabled());

		click(game, R.id.button_gamble);
		assertEquals(View.VISIBLE, game.findViewById(R.id.challenge_view).getVisibility());
		// The straight's 20 becomes the starting stake.
		assertEquals("20", text(game, R.id.current_value_text));

		// face index 1 is a one of hearts
		WidgetChallengeDiceButton.rolls = new int[] { 1 };
		WidgetChallengeDiceButton.currentRoll = 0;
		click(game, R.id.challenge_red);
		// A right colour doubles the stake, and the multiplier is shown against the bet: 40 / 10 =
		// 2.
		assertEquals("2X10", text(game, R.id.multiplier_text));
		assertEquals("40", text(game, R.id.current_value_text));
		assertTrue(game.findViewById(R.id.challenge_collect).isEnabled());
		ViewGroup history = game.findViewById(R.id.challenge_results);
		// The history row holds five results, with the newest at child 4.
		assertEquals(R.drawable.r_1_2, (int) GameObject.gambleResults.getLast());
		assertEquals(R.drawable.r_1_2, shadowOf(((ImageView) history.getChildAt(4)).getDrawable()).getCreatedFromResId());

		click(game, R.id.challenge_collect);
		// Staking the whole 10 left 0; collecting adds the 40, plus 200 alongside the bankruptcy
		// award asserted next.
		assertEquals(40 + 200, SettingsManager.getInstance().getBalance());
		assertTrue(AchievementsController.getInstance()
				.getAchievementForAwardIdentifier(R.string.award_bankruptcy_id).isAchieved());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.challenge_view).getVisibility());
	}

	@Test
	public void royalFlushPaysTheSuitJackpotAndEmptiesIt() {
		String spades = RuntimeEnvironment.getApplication().getString(R.string.jack_pot_spades);
		SettingsManager.getInstance().set(spades, 120);
		GameActivity game = openGame(R.string.menu_quick_game);
		assertEquals("120", text(game, R.id.jp_spades));
		GameObject.rolls = new int[] { 6, 2, 3, 4, 5 };

		click(game, R.id.roll_button);
		View jackpot = game.findViewById(R.id.jackpot_view);
		assertEquals(View.VISIBLE, jackpot.getVisibility());
		assertFalse(game.findViewById(R.id.button_gamble).isEnabled());
		// While the jackpot panel shows, the turn buttons stay off and only the panel's own
		// collect works.
		assertFalse(game.findViewById(R.id.roll_button).isEnabled());
		assertFalse(game.findViewById(R.id.button_collect).isEnabled());
		assertEquals("120", text(game, R.id.jackpot_amount));
		// A royal flush pays 500 per 100, so 50 at a bet of 10; added to the 120 pot this makes
		// 170, and the spades pot shows 0 as soon as it is won.
		assertEquals("170", text(game, R.id.jackpot_total_amount));
		assertEquals("0", text(game, R.id.jp_spades));

		click(button(jackpot, game.getString(R.string.board_collect)));
		assertEquals(View.GONE, jackpot.getVisibility());
		// 1000 - 10 + 170.
		assertEquals("1160", text(game, R.id.balance_widget));
		// The default of -1 makes an absent key fail the check, so this proves the pot was saved
		// as 0.
		assertEquals(0, SettingsManager.getInstance().get(spades, -1));
		assertEquals("0", text(game, R.id.jp_spades));
	}

	@Test
	public void betControlsStepWithinTheLimitsAndChipsNeedTheirItem() {
		GameActivity game = openGame(R.string.menu_quick_game);
		View root = game.getWindow().getDecorView();
		assertEquals("10", text(game, R.id.bet_value));
		assertFalse(game.findViewById(R.id.bet_minus).isEnabled());

		click(game, R.id.bet_plus);
		assertEquals("25", text(game, R.id.bet_value));
		assertTrue(game.findViewById(R.id.bet_minus).isEnabled());
		click(game, R.id.bet_minus);
		assertEquals("10", text(game, R.id.bet_value));

		click(game, R.id.bet_max);
		// Without a VIP item, max stops at 500 and plus turns off.
		assertEquals("500", text(game, R.id.bet_value));
		assertFalse(game.findViewById(R.id.bet_plus).isEnabled());
		assertTrue(game.findViewById(R.id.bet_max).isSelected());

		click(root.findViewWithTag("10"));
		assertEquals("10", text(game, R.id.bet_value));
		click(root.findViewWithTag("50"));
		// Chip 50 needs its shop item, so the bet stays at 10 and a toast points to the shop.
		assertEquals("10", text(game, R.id.bet_value));
		TextView toast = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(game.getString(R.string.text_check_the_shop), toast.getText().toString());

		GameItemsController.getInstance().setItemPurchased(GameItemsController.GAME_ITEM_CHIP_50, true);
		click(root.findViewWithTag("50"));
		assertEquals("50", text(game, R.id.bet_value));
		click(game, R.id.roll_button);
		// The 50 bet is taken on the roll, and both bet steps stay locked for the rest of the
		// turn.
		assertEquals("950", text(game, R.id.balance_widget));
		assertFalse(game.findViewById(R.id.bet_plus).isEnabled());
		assertFalse(game.findViewById(R.id.bet_minus).isEnabled());
	}
}
