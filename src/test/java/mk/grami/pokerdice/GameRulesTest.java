package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mk.grami.pokerdice.api.Dice;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.Turn;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.WidgetChallengeDiceButton;

/**
 * The rules under the game jobs: hands and payouts, the bet ladder and its ceiling, the gamble's
 * multipliers and the suit pots.
 */
public class GameRulesTest extends AppTestCase {

	@Test
	public void handsScoreInOrderAndPayBetTimesOdds() {
		GameActivity game = openGame(R.string.menu_quick_game);
		// A lower win index is the better hand; the payout column at a bet of 100 reads directly
		// as the odds in percent.
		int[][] cases = {
				// dice, win index, payout at a bet of 100
				{ 1, 6, 3, 4, 5, 0, 0 }, // four spades and a heart: bust
				{ 5, 5, 1, 2, 3, 10, 20 },
				{ 1, 1, 2, 2, 3, 9, 50 },
				{ 5, 5, 5, 1, 2, 8, 100 },
				{ 5, 5, 1, 1, 5, 7, 140 },
				{ 1, 2, 3, 5, 6, 6, 180 }, // three spades and two jokers
				{ 6, 5, 4, 3, 2, 5, 200 },
				{ 3, 3, 3, 3, 2, 4, 250 },
				{ 6, 6, 6, 6, 6, 2, 400 },
				{ 1, 2, 3, 4, 5, 3, 300 },
				{ 6, 2, 3, 4, 5, 1, 500 },
				{ 2, 3, 4, 5, 6, 1, 500 }, // five jokers
		};
		for (int[] c : cases) {
			Turn turn = score(100, c);
			String hand = c[0] + "" + c[1] + c[2] + c[3] + c[4];
			assertEquals(hand, c[5], turn.getWinIndex());
			assertEquals(hand, game.getString(NAMES[c[5]]), turn.getName());
			assertEquals(hand, c[6], turn.getValue());
			// Only five of a kind sets a poker face; its one case here is five 6s.
			assertEquals(hand, c[5] == 2 ? 6 : -1, turn.getPokerFace());
		}
		// payouts are truncated: two pairs at 25 pay 12
		assertEquals(12, score(25, 1, 1, 2, 2, 3).getValue());
		// auto-select holds the scoring dice only
		score(100, 3, 3, 3, 3, 2);
		// The four 3s are held, the 2 is not.
		assertEquals("11110", held());
		score(100, 1, 1, 2, 2, 3);
		// Both pairs are held, the odd 3 is not.
		assertEquals("11110", held());
	}

	@Test
	public void betLadderStepsBothWaysUpToTheVipMaximum() {
		// The VIP item lifts the ceiling to 5000, and a balance of 10000 keeps the balance from
		// capping it.
		GameItemsController.getInstance().setItemPurchased(getString(R.string.item_vip_1_id), true);
		SettingsManager.getInstance().saveBalance(10000);
		GameActivity game = openGame(R.string.menu_long_game);

		// Nine clicks over an eight-step ladder: the last click at either end repeats the end
		// value.
		assertEquals("25 50 100 250 500 1000 2500 5000 5000", steps(game, R.id.bet_plus, 9));
		assertEquals("2500 1000 500 250 100 50 25 10 10", steps(game, R.id.bet_minus, 9));
	}

	@Test
	public void maxBetStepsDownToWhatTheBalanceAllows() {
		SettingsManager.getInstance().saveBalance(600);
		GameActivity game = openGame(R.string.menu_quick_game);
		// 600 covers 500 but not the next step, 1000.
		assertEquals("500", steps(game, R.id.bet_max, 1));

		GameObject.rolls = new int[] { 1, 6, 3, 4, 5 };
		click(game, R.id.roll_button);
		click(game, R.id.button_collect);
		// 100 left: the bet is cut back on the ladder to what the balance allows
		assertEquals("100", text(game, R.id.bet_value));
		assertEquals("100", steps(game, R.id.bet_plus, 1));

		SettingsManager.getInstance().saveBalance(120);
		// 120 allows 100, the highest step it covers.
		assertEquals("100", steps(game, R.id.bet_max, 1));
		SettingsManager.getInstance().saveBalance(5);
		// Below the lowest step the bet still stays at 10.
		assertEquals("10", steps(game, R.id.bet_max, 1));
	}

	@Test
	public void gambleMultipliesBySuitAndColourAndAMissCollectsNothing() {
		GameActivity game = openGame(R.string.menu_quick_game);
		// Two straights, one per turn, each winning 20 at a bet of 10.
		GameObject.rolls = new int[] { 6, 5, 4, 3, 2, 6, 5, 4, 3, 2 };
		click(game, R.id.roll_button);
		click(game, R.id.button_gamble);
		// face index 3 is a one of clubs, 4 a two of spades, 1 a one of hearts
		WidgetChallengeDiceButton.rolls = new int[] { 3, 4, 1 };
		WidgetChallengeDiceButton.currentRoll = 0;

		click(game, R.id.challenge_clubs);
		// Clubs matches the suit: 4 times, 20 × 4 = 80.
		assertEquals("4X10", text(game, R.id.multiplier_text));
		assertEquals("80", text(game, R.id.current_value_text));
		click(game, R.id.challenge_black);
		// Black on a two of spades doubles again: 4 × 2 = 8, 20 × 8 = 160.
		assertEquals("8X10", text(game, R.id.multiplier_text));
		assertEquals("160", text(game, R.id.current_value_text));
		click(game, R.id.challenge_collect);
		// 1000 - 10 + 160.
		assertEquals("1150", text(game, R.id.balance_widget));

		click(game, R.id.roll_button);
		click(game, R.id.button_gamble);
		click(game, R.id.challenge_black);
		// the miss shows the loss, then collects the turn by itself with nothing paid
		assertEquals(game.getString(R.string.text_you_lose), text(game, R.id.gamble_title));
		assertEquals(2, GameObject.turnNumber);
		// 1150 - 10, with nothing paid for the straight.
		assertEquals("1140", text(game, R.id.balance_widget));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.challenge_view).getVisibility());
	}

	@Test
	public void potsGrowByTheDiceSuitsAndBetOnEveryCollectWithoutJackpot() {
		GameActivity game = openGame(R.string.menu_quick_game);
		// 5 5 1 2 3 shows a heart and four diamonds; 2 3 4 5 6 is five jokers
		GameObject.rolls = new int[] { 5, 5, 1, 2, 3, 5, 5, 1, 2, 3, 2, 3, 4, 5, 6 };
		// 10 up three steps: 25, 50, 100.
		steps(game, R.id.bet_plus, 3);
		click(game, R.id.roll_button);
		click(game, R.id.button_collect);
		// a bet of 100 adds 2 a die
		assertEquals("2", text(game, R.id.jp_hearts));
		assertEquals("8", text(game, R.id.jp_diamonds));

		// 100 down two steps to 25.
		steps(game, R.id.bet_minus, 2);
		click(game, R.id.roll_button);
		click(game, R.id.button_collect);
		// a bet of 25 still adds 1 a die
		assertEquals("3", text(game, R.id.jp_hearts));
		assertEquals("12", text(game, R.id.jp_diamonds));
		assertEquals(12, SettingsManager.getInstance().get(getString(R.string.jack_pot_diamonds), 0));

		// a royal flush of jokers wins no pot and feeds none
		click(game, R.id.roll_button);
		assertEquals(View.GONE, game.findViewById(R.id.jackpot_view).getVisibility());
		click(game, R.id.button_collect);
		assertEquals("3", text(game, R.id.jp_hearts));
		assertEquals("12", text(game, R.id.jp_diamonds));
		assertEquals("0", text(game, R.id.jp_spades));
		// Pair at 100, pair at 25, royal flush at 25: 1000 - 100 + 20 - 25 + 5 - 25 + 125.
		assertEquals("1000", text(game, R.id.balance_widget));
	}

	private static final int[] NAMES = { R.string.score_table_bust, R.string.score_table_royal_flush,
			R.string.score_table_5x, R.string.score_table_str8_flush, R.string.score_table_4x,
			R.string.score_table_str8, R.string.score_table_flush, R.string.score_table_full_house,
			R.string.score_table_3x, R.string.score_table_2x2, R.string.score_table_2x };

	/** Shows the values on the game's dice and scores them. */
	private static Turn score(int bet, int... values) {
		for (int i = 0; i < 5; i++) {
			// Each die is reset before taking its value, so nothing from the previous case carries
			// into this score.
			GameObject.dices[i].reset();
			GameObject.dices[i].roll(values[i]);
		}
		return GameObject.processScore(bet);
	}

	private static String held() {
		String held = "";
		for (Dice dice : GameObject.dices) {
			held += dice.isSelected() ? "1" : "0";
		}
		return held;
	}

	/** Clicks a bet button count times and lists the bets shown after each click. */
	private static String steps(GameActivity game, int button, int count) {
		String shown = "";
		for (int i = 0; i < count; i++) {
			click(game, button);
			// Bets joined by single spaces, one per click.
			shown += (i == 0 ? "" : " ") + text(game, R.id.bet_value);
		}
		return shown;
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
