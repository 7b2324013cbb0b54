/*
 * Runs one poker dice game screen. The player sets a bet, rolls the five dice up to
 * GameObject.maxRolls times, then collects the payout or gambles it on a separate challenge die
 * for a 2x or 4x multiplier. Game state is held mostly in static GameObject fields (rollNumber,
 * turnNumber, gameComplete, gambleResults), while SettingsManager stores the balance and four suit
 * jackpots; this activity reads and writes both and redraws through updateGui. Rolls and gamble
 * rolls wait on AsyncTask delays, and the static rollInProgress flag blocks input in the meantime.
 * A collect pays out, grows or pays a jackpot, unlocks achievements, calls GameObject.newTurn and
 * may show an interstitial ad.
 */
package mk.grami.pokerdice;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.Challenge;
import mk.grami.pokerdice.api.Dice;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.Player;
import mk.grami.pokerdice.api.PlayerActionEvent;
import mk.grami.pokerdice.api.PlayerActionListener;
import mk.grami.pokerdice.api.PlayerHuman;
import mk.grami.pokerdice.api.Turn;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.pokerdice.util.SpinnerBean;
import mk.grami.pokerdice.widget.DialogAchievementNew;
import mk.grami.pokerdice.widget.DialogChallengeHelp;
import mk.grami.pokerdice.widget.DialogFinishChallenge;
import mk.grami.pokerdice.widget.DialogMessage;
import mk.grami.pokerdice.widget.WidgetChallengeDiceButton;
import mk.grami.pokerdice.widget.WidgetDiceButton;
import mk.grami.widget.CompositeButton;

public class GameActivity extends AbstractActivity implements PlayerActionListener {

	/**
	 * Created once at the end of onCreate and reused for every achievement unlock shown by
	 * unlockAchievements and checkIfGameHasFinished.
	 */
	DialogAchievementNew dialogAchievement;

	/**
	 * Filled in onCreate and passed to GameObject.setDices. The suite of index 0 decides whether a
	 * winning roll opens the jackpot view.
	 */
	WidgetDiceButton[] diceViews = new WidgetDiceButton[5];

	/**
	 * Die rolled in the gamble window. Its suite is matched against selectedSuite, and its suite
	 * index is appended to GameObject.gambleResults.
	 */
	WidgetChallengeDiceButton challengeDiceView = null;

	TableLayout scoringTable;

	ViewGroup rollIndicator;

	CompositeButton rollButtonView;

	CompositeButton collectButtonView;

	CompositeButton gambleButtonView;

	/**
	 * Colour values loaded in onCreate and used to tint the earnings figure and the
	 * collected-items counter.
	 */
	int red;

	int green;

	ArrayAdapter<Turn> scoreAdapter;

	/**
	 * Index 0 holds the plain row border and indexes 1 to 4 share the selected border. onDestroy
	 * detaches and clears all five.
	 */
	Drawable[] rowBackgrounds = new Drawable[5];

	float downXValue;
	float downYValue;

	ViewGroup gameParentView;

	boolean firstRollPerformed = false;

	/**
	 * Static, so the value is shared by every instance. It is true only between onPreExecute and
	 * onPostExecute of a dice or gamble roll, and onRollClick, onDiceClick and onChallengeClick
	 * ignore clicks while it is set.
	 */
	public static boolean rollInProgress = false;

	/**
	 * Message placed into the DIALOG_ERROR dialog by onPrepareDialog.
	 */
	private String errorMessage = "";

	Animation animationYatzy;

	Animation animationComboScore;

	Animation animationBonusRoll;

	Animation animationGlow;

	Animation animationGlowJackpot;

	Animation animationGrow;

	RelativeLayout gameContainer;

	/**
	 * Set by showFinishScreen. Once it is true, updateGui returns without touching any view.
	 */
	boolean startingFinishScreen = false;

	/**
	 * Value shown in the bet widget and changed by the bet buttons. It becomes the stake only when
	 * a turn's first roll is made.
	 */
	private int bet = 10;

	/**
	 * Stake locked in for the current turn. Payouts, the score table and the gamble text all use
	 * it. While rollNumber is 0 the bet handlers keep it equal to bet.
	 */
	private int originalBet = 10;

	/**
	 * Highest turn value above the stake seen in this turn. It is reset on the first roll so the
	 * combo sound plays only when a roll improves on it, and onCollectClick uses it for the combo
	 * animation.
	 */
	private int lastValue = 0;

	/**
	 * Running totals for this activity. totalWon includes gamble multipliers. Both feed the
	 * earnings display and the finish screen.
	 */
	protected int totalBet = 0;

	protected int totalWon = 0;

	/**
	 * Gamble multiplier. It is 1 before gambling, is multiplied by 2 or 4 on each gamble win and
	 * drops to 0 on a loss. Every payout is turn value times this, and onCollectClick resets it to
	 * 1.
	 */
	public int challengeMultiplier = 1;

	/**
	 * Tag of the gamble choice clicked last. A gamble win means the tag contains the rolled suite
	 * digit; a two-character tag pays 2x and a one-character tag pays 4x.
	 */
	private String selectedSuite = "";

	/**
	 * True while the gamble window is open. updateGui keeps the roll button disabled while it is
	 * set.
	 */
	private boolean challengeGame = false;

	private boolean jackpot = false;

	/**
	 * Jackpot amount won in the current turn, set by showJackpotView. onCollectClick adds it to
	 * the payout and then zeroes it.
	 */
	private int jackpotValue = 0;

	/**
	 * Chance, in percent, of a bonus third roll. loadBonusRollPercentage sets it to 0, 10, 20 or
	 * 30.
	 */
	int bonusRollChancePercentage = 0;

	/**
	 * Static, so the count survives across instances of this activity. checkIfGameHasFinished
	 * increments it.
	 */
	public static int finishedGamesCount = 0;

	Random random = new Random();

	private InterstitialAd interstitialAd;

	/**
	 * Starts at 1 and grows by one per shown ad. loadInterstitialAd divides the turn number by it,
	 * so each shown ad spaces out the next load.
	 */
	int adsShown = 1;

	/**
	 * Set when a quit is confirmed. onResume finishes the activity if it finds this set.
	 */
	public boolean endGame = false;

	View menuButton;

	/**
	 * Called when the activity is first created.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layouts must contain every view id looked up in this class, because findViewById
		// results are used without null checks.
		if (SettingsManager.getInstance().isLeftHanded())
			setContentView(R.layout.activity_game_left);
		else
			setContentView(R.layout.activity_game);

		gameParentView = (ViewGroup) findViewById(R.id.activity_bg);

		this.unbindDrawablesParent = gameParentView;

		// Each view gets its own Animation instance. Because an Animation object keeps its own
		// running state, the yatzy, combo and bonus-roll effects can then play without disturbing
		// one another.
		animationYatzy = AnimationUtils.loadAnimation(this, R.anim.big_win);
		animationComboScore = AnimationUtils.loadAnimation(this, R.anim.big_win);
		animationBonusRoll = AnimationUtils.loadAnimation(this, R.anim.big_win);
		animationGlow = AnimationUtils.loadAnimation(this, R.anim.spin_fade);
		animationGrow = AnimationUtils.loadAnimation(this, R.anim.grow);
		animationGlowJackpot = AnimationUtils.loadAnimation(this, R.anim.jackpot);

		diceViews[0] = (WidgetDiceButton) findViewById(R.id.dice1);
		// Each die gets a six-entry array through setSuites. Each array is the previous one with
		// every entry raised by one modulo 5, and the challenge die reuses the fifth array.
		diceViews[0].setSuites(new int[] { 1, 0, 4, 3, 2, 1 });

		diceViews[1] = (WidgetDiceButton) findViewById(R.id.dice2);
		diceViews[1].setSuites(new int[] { 2, 1, 0, 4, 3, 2 });

		diceViews[2] = (WidgetDiceButton) findViewById(R.id.dice3);
		diceViews[2].setSuites(new int[] { 3, 2, 1, 0, 4, 3 });

		diceViews[3] = (WidgetDiceButton) findViewById(R.id.dice4);
		diceViews[3].setSuites(new int[] { 4, 3, 2, 1, 0, 4 });

		diceViews[4] = (WidgetDiceButton) findViewById(R.id.dice5);
		diceViews[4].setSuites(new int[] { 0, 4, 3, 2, 1, 0 });

		challengeDiceView = (WidgetChallengeDiceButton) findViewById(R.id.dice_challenge);
		challengeDiceView.setSuites(new int[] { 0, 4, 3, 2, 1, 0 });

		scoringTable = (TableLayout) findViewById(R.id.scoring_table);

		rollIndicator = (ViewGroup) findViewById(R.id.roll_a);

		rollButtonView = (CompositeButton) findViewById(R.id.roll_button);

		collectButtonView = (CompositeButton) findViewById(R.id.button_collect);

		gambleButtonView = (CompositeButton) findViewById(R.id.button_gamble);

		rowBackgrounds[0] = getResources().getDrawable(R.drawable.border_row);
		rowBackgrounds[1] = getResources().getDrawable(R.drawable.border_row_selected);
		rowBackgrounds[2] = rowBackgrounds[1];
		rowBackgrounds[3] = rowBackgrounds[1];
		rowBackgrounds[4] = rowBackgrounds[1];

		// Registers the dice with GameObject before any roll can happen. setPlayerListeners then
		// makes this activity the action listener of every player in GameObject.playerList.
		GameObject.setDices(diceViews);
		setPlayerListeners();

		createScoreAdapter(GameObject.playerList.get(0));
		// The opening bet is GameObject's minimum, and originalBet matches it until the first
		// roll.
		bet = getMinBetValue();
		originalBet = bet;

		AchievementsController.getInstance().latestAchievedAward = null;
		SettingsManager.getInstance().latestAchievedScoreValue = null;
		loadJackPot();

		// On turn 0 the gamble button starts disabled.
		if (GameObject.turnNumber == 0)
			gambleButtonView.setEnabled(false);

		findViewById(R.id.items_container).setVisibility(View.GONE);

		// A winTargetTurns of -1 shows the score name in the current-turn panel and hides the turn
		// counter. Any other value shows the counter instead.
		if (GameObject.winTargetTurns == -1) {
			View view = findViewById(R.id.current_turn);
			view.findViewById(R.id.turn_number).setVisibility(View.GONE);
			view.findViewById(R.id.score_name).setVisibility(View.VISIBLE);
		} else {
			View view = findViewById(R.id.current_turn);
			view.findViewById(R.id.turn_number).setVisibility(View.VISIBLE);
			view.findViewById(R.id.score_name).setVisibility(View.INVISIBLE);
		}

		Challenge challenge = GameObject.getChallenge();
		if (challenge != null) {
			TextView gameTitleView = (TextView) findViewById(R.id.game_name_text);
			gameTitleView.setText(challenge.getName());

			if (challenge.getItemIcon() != -1) {
				findViewById(R.id.items_collect_icon).setBackgroundResource(challenge.getItemIcon());
				findViewById(R.id.items_container).setVisibility(View.VISIBLE);
			}
		}

		red = getResources().getColor(R.color.red);
		green = getResources().getColor(R.color.green);

		// If the first gamble result is still the transparent drawable, the history is seeded with
		// five rolls of the challenge die, so the results row shows real suites the first time the
		// gamble window opens.
		if (GameObject.gambleResults.get(0) == R.drawable.transparent) {
			for (int i = 0; i < 5; i++) {
				challengeDiceView.roll();
				GameObject.addGambleResult(challengeDiceView.getDiceSuiteIndex());
			}
		}

		// updateGui also runs again in onPostCreate and onResume, so the screen is redrawn after
		// every start and return.
		updateGui();

		dialogAchievement = new DialogAchievementNew(this);

		// Only creates and configures the ad object. Loading happens in loadInterstitialAd and
		// showing in showAd.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
	}

	/**
	 * Writes the four stored jackpot totals, defaulting to 0 when none is stored, into their
	 * labels. A label that the layout lacks is skipped.
	 */
	private void loadJackPot() {
		TextView jpSpadesView = (TextView) findViewById(R.id.jp_spades);
		if (jpSpadesView != null) {
			jpSpadesView.setText("" + SettingsManager.getInstance().get(getString(R.string.jack_pot_spades), 0));
		}

		TextView jpHeartsView = (TextView) findViewById(R.id.jp_hearts);
		if (jpHeartsView != null) {
			jpHeartsView.setText("" + SettingsManager.getInstance().get(getString(R.string.jack_pot_hearts), 0));
		}

		TextView jpClubsView = (TextView) findViewById(R.id.jp_clubs);
		if (jpClubsView != null) {
			jpClubsView.setText("" + SettingsManager.getInstance().get(getString(R.string.jack_pot_clubs), 0));
		}

		TextView jpDiamondsView = (TextView) findViewById(R.id.jp_diamonds);
		if (jpDiamondsView != null) {
			jpDiamondsView.setText("" + SettingsManager.getInstance().get(getString(R.string.jack_pot_diamonds), 0));
		}
	}

	/**
	 * Each of the three purchased bonus items adds 10, so the result is 0, 10, 20 or 30. onResume
	 * calls this, so items bought while the activity is in the background count once the player
	 * returns.
	 */
	public void loadBonusRollPercentage() {
		bonusRollChancePercentage = 0;
		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_bonus_1_id)))
			bonusRollChancePercentage = bonusRollChancePercentage + 10;

		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_bonus_2_id)))
			bonusRollChancePercentage = bonusRollChancePercentage + 10;

		if (GameItemsController.getInstance().isItemPurchased(getString(R.string.item_bonus_3_id)))
			bonusRollChancePercentage = bonusRollChancePercentage + 10;

	}

	private void setPlayerListeners() {
		for (Player player : GameObject.playerList) {
			player.setActionListener(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Calls the parent's updateBalanceValue explicitly, because this class's own override of
		// it has an empty body.
		if (hasFocus) {
			super.updateBalanceValue();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Redraws once the views are laid out and then schedules the challenge help dialog.
		updateGui();
		showInfoDialog();
	}

	/**
	 * Waits 300 ms off the UI thread, then on the UI thread plays the new-roll sound. In a
	 * challenge game it also repeats the title and item icon setup from onCreate and shows
	 * DialogChallengeHelp. Any exception in that step is caught and dropped.
	 */
	private void showInfoDialog() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... args) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(final String message) {
				try {
					SoundManager.getInstance().playSound(SoundManager.NEW_ROLL);

					Challenge challenge = GameObject.getChallenge();
					if (challenge != null) {
						TextView gameTitleView = (TextView) findViewById(R.id.game_name_text);
						gameTitleView.setText(challenge.getName());

						if (challenge.getItemIcon() != -1) {
							findViewById(R.id.items_collect_icon).setBackgroundResource(challenge.getItemIcon());
							findViewById(R.id.items_container).setVisibility(View.VISIBLE);
						}

						DialogChallengeHelp challengeHelpDialog = new DialogChallengeHelp(challenge, GameActivity.this);
						challengeHelpDialog.show();
					}

				} catch (Exception e) {
				}
			}
		}.execute();
	}

	@Override
	public void onPlayerActionPerformed(PlayerActionEvent event) {
		if (event.getAction() == PlayerActionEvent.ACTION_AUTO_ROLL) {
			if (GameObject.gameComplete) {

			}
		}

		if (event.getAction() == PlayerActionEvent.ACTION_SHOW_ACHIEVEMENTS) {
			if (GameObject.gameComplete) {

			}
		}

	}

	/**
	 * A roll is accepted only from a human player, before the game ends and when no roll is
	 * animating.
	 */
	public void onRollClick(View view) {
		if (GameObject.currentPlayer instanceof PlayerHuman && !GameObject.gameComplete && !rollInProgress) {
			rollButtonView.setSelected(false);

			// Removes the dice cover that onCollectClick shows at the end of a turn.
			findViewById(R.id.dice_shade).setVisibility(View.GONE);

			processRollClick();
		}
	}

	private void processRollClick() {
		SoundManager.getInstance().playSound(SoundManager.ROLL_DICE);

		// On the first roll of a turn the bet is charged, locked in as originalBet, recorded on
		// the current Turn, and lastValue is reset.
		if (GameObject.rollNumber == 0) {
			performBet(bet);
			originalBet = bet;
			lastValue = 0;
			Turn currentTurn = GameObject.currentPlayer.getTurn(GameObject.turnNumber);
			currentTurn.setBet(originalBet);
		}

		// Starts the roll with the locked stake. The result is read 400 ms later in onPostExecute,
		// after the dice have animated.
		GameObject.roll(originalBet);

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... args) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the sleep starts, so input is locked before the
				// background wait begins.
				rollInProgress = true;
				rollButtonView.setEnabled(false);
			}

			@Override
			protected void onPostExecute(final String message) {
				rollButtonView.setEnabled(true);

				rollInProgress = false;

				// Builds the Turn for the current dice. Only the first matching branch below runs:
				// a poker face plays its animation; win index 1 with a first die of nonzero suite
				// opens the jackpot; a value above both the stake and lastValue plays the combo
				// sound; a losing second roll may earn a bonus roll.
				Turn turn = GameObject.processScore(originalBet);

				if (turn.getPokerFace() != -1) {
					SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
					startYatzyAnimation(turn.getPokerFace());
				} else if (turn.getWinIndex() == 1 && diceViews[0].getDiceSuite() != 0) {
					SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
					showJackpotView(diceViews[0].getDiceSuite());
				} else if (turn.getValue() > originalBet && turn.getValue() > lastValue) {
					SoundManager.getInstance().playSoundForce(SoundManager.COMBO);
					lastValue = turn.getValue();
				} else if (turn.getValue() < originalBet && GameObject.rollNumber == 2) {
					// When the player is ahead overall the chance drops to two thirds, using
					// integer maths: 30 becomes 20, and 10 becomes 6. nextInt(100) returns 0 to
					// 99, so rnd < 20 happens 20 times in 100.
					int targetPercentage = bonusRollChancePercentage;
					if (totalWon > totalBet) {
						targetPercentage = (targetPercentage * 2) / 3;
					}

					int rnd = random.nextInt(100);

					if (rnd < targetPercentage) {
						// Raising GameObject.maxRolls to 3 permits one more roll in this turn.
						GameObject.maxRolls = 3;
						startLuckAnimation();
						SoundManager.getInstance().playSound(SoundManager.NEW_ROLL);
					}
				}

				updateGui();

				gambleButtonView.setSelected(false);

				// Above the stake both buttons work. Below the stake only collect works, so a
				// losing value can't be gambled. At exactly the stake gambling stays enabled and
				// is highlighted on the last allowed roll.
				if (turn.getValue() > originalBet) {
					gambleButtonView.setEnabled(true);
					collectButtonView.setEnabled(true);
				} else if (turn.getValue() < originalBet) {
					gambleButtonView.setEnabled(false);
					collectButtonView.setEnabled(true);
				} else {
					gambleButtonView.setEnabled(true);
					if (GameObject.rollNumber == GameObject.maxRolls)
						gambleButtonView.setSelected(true);

					collectButtonView.setEnabled(true);
				}

				// After a granted bonus roll, collect is disabled on roll 2 so the extra third
				// roll is taken first.
				if (GameObject.rollNumber == 2 && GameObject.maxRolls == 3)
					collectButtonView.setEnabled(false);

				// An open jackpot view keeps the game buttons off until onJackpotCollect.
				if (findViewById(R.id.jackpot_view).getVisibility() == View.VISIBLE) {
					gambleButtonView.setEnabled(false);
					rollButtonView.setEnabled(false);
					collectButtonView.setEnabled(false);
				}

				// Highlights challenge dice before onRollComplete stops the dice animation and may
				// start an ad load.
				updateAvailableDice();

				onRollComplete();
			}
		}.execute();
	}

	public void onCollectClick(View view) {

		// Before a turn's first roll there is no Turn value to pay, so the click is ignored.
		if (GameObject.rollNumber == 0) {
			return;
		}

		// A multiplier of 0 means the gamble was lost, and the check-in sound is skipped.
		if (challengeMultiplier != 0)
			SoundManager.getInstance().playSound(SoundManager.CHECK_IN);

		rollButtonView.setSelected(false);

		View diceCover = findViewById(R.id.dice_shade);
		diceCover.setVisibility(View.VISIBLE);

		// Re-reads the turn's value and adds any jackpot won in this turn to it.
		Turn turn = GameObject.processScore(originalBet);
		turn.setValue(turn.getValue() + jackpotValue);

		// The jackpots grow only on a collect that did not win one. jackpotValue is then zeroed,
		// so a won jackpot is paid only once.
		if (jackpotValue == 0) {
			updateJackPot();
		}

		jackpotValue = 0;

		// Pays turn value times multiplier. For example a value of 40 after gamble wins of 2x and
		// then 4x (multiplier 8) pays 320, and a lost gamble pays 0.
		saveBalance(turn.getValue() * challengeMultiplier);

		processCollectedItems();

		updateBalanceValue();

		// The combo animation shows the best value reached in this turn, scaled by the multiplier,
		// and is skipped after a lost gamble.
		if (lastValue > originalBet && challengeMultiplier != 0) {
			startComboAnimation("+" + (lastValue * challengeMultiplier));
		}

		// Must run before newTurn and before challengeMultiplier is reset below, because it reads
		// the current turn, the dice suites and the multiplier.
		unlockAchievements(turn);

		GameObject.newTurn();

		// The payout may have lowered the balance, so the next bet is capped by getMaxBetValue,
		// which steps down to a value the balance covers.
		if (bet > getMaxBetValue()) {
			bet = getMaxBetValue();
		}

		// Clears the gamble state so the next turn starts with a multiplier of 1 and the scoring
		// table visible.
		challengeGame = false;
		challengeMultiplier = 1;
		selectedSuite = "";
		hideChallengeWindow(null);

		updateGui();

		showAd();

	}

	/**
	 * Counts dice per suite 1 to 4 and ignores suite 0. Each suite present adds count times
	 * originalBet / 50, with a floor of the count itself. A stake of 250 with two suite-1 dice
	 * adds 10; a stake of 10 gives 0, so the same two dice add 2.
	 */
	private void updateJackPot() {
		int[] suites = new int[4];

		for (Dice dice : diceViews) {
			int suite = dice.getDiceSuite();
			if (suite > 0)
				suites[suite - 1] = suites[suite - 1] + 1;
		}

		List<SpinnerBean> beans = new ArrayList<SpinnerBean>();

		for (int i = 0; i < suites.length; i++) {
			if (suites[i] == 0)
				continue;

			int amount = (suites[i] * (originalBet / 50));

			if (amount < suites[i])
				amount = suites[i];

			updateJackPot(i + 1, amount, beans);

		}

		// Animates every changed jackpot label from its old total to its new one over 600 ms in 30
		// ms steps.
		updateSpinValue(beans, 600, 30);
	}

	/**
	 * Shows at most one newly unlocked achievement per collect: each check returns, or the suite
	 * loop breaks, at the first unlockAchievement call that returns true. A false result moves on
	 * to the next check.
	 */
	private void unlockAchievements(Turn turn) {
		Achievement achievement = null;

		int balance = SettingsManager.getInstance().getBalance();

		TextView balanceView = (TextView) findViewById(R.id.balance_widget);
		// Balance as the widget shows it. Text that does not parse leaves this at 0.
		int shownBalance = 0;
		try {
			shownBalance = Integer.parseInt("" + balanceView.getText());
		} catch (Exception e) {
		}

		// A balance equal to the payout (turn value times the gamble multiplier) means the balance
		// was 0 before this payout. A negative number in the balance widget counts as well. If that
		// text does not parse, it is read as 0.
		if (balance == turn.getValue() * challengeMultiplier || shownBalance < 0) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.award_bankruptcy_id);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		// Win index 7 tries three achievements in a fixed order, so only the first one that
		// unlocks is shown on this collect.
		if (turn.getWinIndex() == 7) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_hospitality);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}

			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_party_animal);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}

			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_rock_star);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		// Poker faces 3 to 6 each map to their own five-of-a-kind achievement.
		if (turn.getPokerFace() == 3) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_5_x_jacks);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		if (turn.getPokerFace() == 4) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_5_x_queens);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		if (turn.getPokerFace() == 5) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_5_x_kings);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		if (turn.getPokerFace() == 6) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_5_x_aces);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		// Win index 6 is tied to the flush achievement.
		if (turn.getWinIndex() == 6) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_flush);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		// A multiplier of at least 32 can be reached, for example, by 4x, 4x and 2x gamble wins. A
		// multiplier of 128 passes this check too, so if this one unlocks first, the next check
		// waits for a later collect.
		if (challengeMultiplier >= 32) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_lucky);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		if (challengeMultiplier >= 128) {
			achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_so_lucky);
			if (AchievementsController.getInstance().unlockAchievement(achievement)) {
				dialogAchievement.show(achievement);
				return;
			}
		}

		// Goes through the dice in order and stops at the first suite achievement that unlocks.
		// Dice of suite 0 match no branch.
		for (Dice dice : diceViews) {
			int suite = dice.getDiceSuite();
			if (suite == 1) {
				achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_ace_of_spades);
				if (AchievementsController.getInstance().unlockAchievement(achievement)) {
					dialogAchievement.show(achievement);
					break;
				}
			} else if (suite == 2) {
				achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_king_of_hearts);
				if (AchievementsController.getInstance().unlockAchievement(achievement)) {
					dialogAchievement.show(achievement);
					break;
				}
			} else if (suite == 3) {
				achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_diamond_collector);
				if (AchievementsController.getInstance().unlockAchievement(achievement)) {
					dialogAchievement.show(achievement);
					break;
				}
			} else if (suite == 4) {
				achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_poker_clubs_member);
				if (AchievementsController.getInstance().unlockAchievement(achievement)) {
					dialogAchievement.show(achievement);
					break;
				}
			}
		}
	}

	/**
	 * An amount of 0 is raised to 1. The new total is stored before the spinner bean is added, so
	 * the stored value is already final while the label animates. Suites outside 1 to 4 change
	 * nothing.
	 */
	private void updateJackPot(int suite, int amount, List<SpinnerBean> beans) {
		if (amount == 0)
			amount = 1;

		int currentValue;

		switch (suite) {
		case 1:
			currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_spades), 0);
			SettingsManager.getInstance().set(getString(R.string.jack_pot_spades), currentValue + amount);
			beans.add(new SpinnerBean(currentValue, (currentValue + amount), (TextView) findViewById(R.id.jp_spades), (ImageView) findViewById(R.id.jpi_spades)));
			break;
		case 2:
			currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_hearts), 0);
			SettingsManager.getInstance().set(getString(R.string.jack_pot_hearts), currentValue + amount);
			beans.add(new SpinnerBean(currentValue, (currentValue + amount), (TextView) findViewById(R.id.jp_hearts), (ImageView) findViewById(R.id.jpi_hearts)));
			break;
		case 3:
			currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_diamonds), 0);
			SettingsManager.getInstance().set(getString(R.string.jack_pot_diamonds), currentValue + amount);
			beans.add(new SpinnerBean(currentValue, (currentValue + amount), (TextView) findViewById(R.id.jp_diamonds), (ImageView) findViewById(R.id.jpi_diamonds)));
			break;
		case 4:
			currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_clubs), 0);
			SettingsManager.getInstance().set(getString(R.string.jack_pot_clubs), currentValue + amount);
			beans.add(new SpinnerBean(currentValue, (currentValue + amount), (TextView) findViewById(R.id.jp_clubs), (ImageView) findViewById(R.id.jpi_clubs)));
			break;
		}
	}

	/**
	 * Same input gate as onRollClick. The view must be a Dice, which each WidgetDiceButton here
	 * is.
	 */
	public void onDiceClick(View view) {
		if (GameObject.currentPlayer instanceof PlayerHuman && !GameObject.gameComplete && !rollInProgress) {
			Dice dice = (Dice) view;
			processDiceSelect(dice);
		}
	}

	private void processDiceSelect(Dice dice) {
		// A die whose value is 0 can't be selected.
		if (dice.getDiceValue() != 0)
			dice.setSelected(!dice.isSelected());
	}

	/**
	 * After the finish screen starts this does nothing. Otherwise the roll button needs
	 * GameObject.isRollActive and a closed gamble window, and collect needs at least one roll. It
	 * ends by checking whether the game has finished.
	 */
	private void updateGui() {
		if (!startingFinishScreen) {
			rollButtonView.setEnabled(GameObject.isRollActive() && !challengeGame);

			collectButtonView.setEnabled(GameObject.rollNumber != 0);

			updateScoreTable();

			updateRollIndicator();

			updatePlayerIndicator();

			updateBalanceValue();

			updateBetWidget();

			updateCollectedItems();

			checkIfGameHasFinished();
		}
	}

	private void updateScoreTable() {

		// Earnings are net of bets in a normal game and gross in a challenge game. For example,
		// 120 won on 100 bet shows +20 normally and +120 in a challenge. They turn red while below
		// winTargetScore.
		int earnings = totalWon - totalBet;

		if (GameObject.getChallenge() != null) {
			earnings = totalWon;
		}

		TextView earningsView = (TextView) findViewById(R.id.earning_amount);

		if (GameObject.winTargetScore > earnings) {
			earningsView.setTextColor(red);
		} else {
			earningsView.setTextColor(green);
		}

		if (earnings >= 0)
			earningsView.setText("+" + earnings);
		else
			earningsView.setText("" + earnings);

		// Rows 1 to 10 of the table line up with winOdds indices 1 to 10, and row 0 is left alone.
		// Each amount is the stake times the odds, truncated: a stake of 25 at odds of 1.5 would
		// show 37.
		for (int ii = 1; ii < 11; ii++) {

			if (ii != 10)
				scoringTable.getChildAt(ii).setBackgroundResource(R.drawable.border_row);
			else
				scoringTable.getChildAt(ii).setBackgroundResource(R.drawable.border_bottom);

			TextView textView = (TextView) scoringTable.getChildAt(ii).findViewById(R.id.amount);
			textView.setText("" + ((int) (originalBet * GameObject.winOdds[ii])));
		}

		// Uses the current player's last Turn. A winIndex of 0 highlights no row, and row 10 uses
		// the bottom-border variant.
		Turn turn = GameObject.currentPlayer.getTurn(GameObject.currentPlayer.getTurns().size() - 1);

		if (turn.getWinIndex() != 0) {
			if (turn.getWinIndex() != 10)
				scoringTable.getChildAt(turn.getWinIndex()).setBackgroundResource(R.drawable.border_row_selected);
			else
				scoringTable.getChildAt(turn.getWinIndex()).setBackgroundResource(R.drawable.border_bottom_selected);
		}

		View view = findViewById(R.id.current_turn);
		((TextView) view.findViewById(R.id.score_name)).setText(turn.getName(), null);

		// The turn counter changes only after the first roll of a turn.
		if (GameObject.rollNumber != 0)
			((TextView) view.findViewById(R.id.turn_number)).setText(GameObject.getTurnNumber() + "/" + GameObject.winTargetTurns, null);

		// The shown turn score includes the gamble multiplier, so it matches what onCollectClick
		// will pay.
		int reward = (turn.getValue() * challengeMultiplier);

		TextView turnScoreText = (TextView) view.findViewById(R.id.score_value);
		turnScoreText.setText("" + reward);
	}

	private int getCurrentPlayerColumn(Player player) {
		return GameObject.playerList.indexOf(player) + 1;
	}

	/**
	 * Lights the first rollNumber holes and clears the rest. For example, after two rolls with
	 * three holes, holes 0 and 1 are lit.
	 */
	private void updateRollIndicator() {
		for (int ii = 0; ii < rollIndicator.getChildCount(); ii++) {
			ImageView imageView = (ImageView) rollIndicator.getChildAt(ii);
			if (GameObject.rollNumber > ii) {
				imageView.setImageResource(R.drawable.hole_on);
			} else {
				imageView.setImageResource(R.drawable.hole_off);
			}
		}
	}

	private void updatePlayerIndicator() {

	}

	protected void onDestroy() {

		// Detaches the drawables' callbacks before clearing them, so they no longer refer back to
		// their views.
		for (int ii = 0; ii < rowBackgrounds.length; ii++) {
			rowBackgrounds[ii].setCallback(null);
			rowBackgrounds[ii] = null;
		}

		super.onDestroy();

	}

	private void startYatzyAnimation(int value) {
		View yatzyView = findViewById(R.id.yatzy);

		// Poker faces 1 to 6 pick their own image, and any other value falls back to the face 1
		// image.
		switch (value) {
		case 1:
			yatzyView.setBackgroundResource(R.drawable.r_1_0);
			break;
		case 2:
			yatzyView.setBackgroundResource(R.drawable.r_2_0);
			break;
		case 3:
			yatzyView.setBackgroundResource(R.drawable.r_3_0);
			break;
		case 4:
			yatzyView.setBackgroundResource(R.drawable.r_4_0);
			break;
		case 5:
			yatzyView.setBackgroundResource(R.drawable.r_5_0);
			break;
		case 6:
			yatzyView.setBackgroundResource(R.drawable.r_6_0);
			break;
		default:
			yatzyView.setBackgroundResource(R.drawable.r_1_0);
			break;
		}

		yatzyView.startAnimation(animationYatzy);
	}

	private void startComboAnimation(String text) {
		View comboView = findViewById(R.id.combo);

		TextView comboValue = (TextView) findViewById(R.id.combo_value);
		comboValue.setText(text);

		comboView.startAnimation(animationComboScore);
	}

	private void startLuckAnimation() {
		View comboView = findViewById(R.id.bonus_roll);
		comboView.startAnimation(animationBonusRoll);
	}

	private void startGlowAnimation(View view) {
		// Cancel and reset before starting, so a repeated call replays the animation from the
		// beginning.
		animationGlow.cancel();
		animationGlow.reset();
		view.startAnimation(animationGlow);
	}

	private void startGrowAnimation(View view) {
		animationGrow.cancel();
		animationGrow.reset();
		view.startAnimation(animationGrow);
	}

	private void startJackpotAnimation(View view) {
		animationGlowJackpot.cancel();
		animationGlowJackpot.reset();
		view.startAnimation(animationGlowJackpot);
	}

	private void stopJackpotAnimation(View view) {
		// Removes the animation from the view and cancels the shared jackpot Animation instance.
		view.setAnimation(null);
		animationGlowJackpot.cancel();
	}

	/**
	 * While a game runs, a quit confirmation is shown (DIALOG_CONFIRM) and an ad is loaded in
	 * advance.
	 */
	public void onBackPressed() {
		if (!GameObject.gameComplete) {
			loadInterstitialAd(true);
			showDialog(DIALOG_CONFIRM);
		} else {
			// Once the game is complete, back closes the screen with RESULT_CANCELED and no
			// prompt.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Called each time a managed dialog is shown, so the messages always reflect the current
		// mode and stake.
		switch (id) {
		case DIALOG_ERROR:
			DialogMessage errorDialog = (DialogMessage) dialog;
			errorDialog.setDialogMessage(errorMessage);
			break;
		case DIALOG_CONFIRM:
			DialogMessage confirmDialog = (DialogMessage) dialog;

			if (GameObject.gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS || GameObject.gameMode == GameObject.GAME_MODE_ONLINE) {
				confirmDialog.setDialogMessage(getString(R.string.text_quit_game_chips, GameObject.winTargetGameStake));
			} else {
				confirmDialog.setDialogMessage(getString(R.string.text_quit_game));
			}

			break;
		case DIALOG_INFO:
			DialogMessage infoDialog = (DialogMessage) dialog;

			// The info text shows the target score and the rounded extra win, stake times
			// (multiplier − 1). For example, a stake of 100 with a multiplier of 1.5 shows 50.
			if (GameObject.gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS) {
				infoDialog.setDialogMessage(getString(R.string.help_mode_play_for_chips_info,
						GameObject.winTargetScore,
						Math.round(GameObject.winTargetGameStake * (GameObject.winTargetGameStakeMultiplier - 1))));
			}

			break;
		}
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int result) {
		// For any dialog other than the achievement dialog, RESULT_POSITIVE confirms quitting. This
		// ends the game, counts as cancelled and shows an ad.
		if (dialog instanceof DialogAchievementNew) {
			if (result == RESULT_POSITIVE) {
				onAchievementClick(null);
			}
		} else {
			if (result == RESULT_POSITIVE) {
				setResult(RESULT_CANCELED);
				GameObject.gameComplete = true;
				sendAnalyticsEvent("CANCEL_GAME");
				showAd();
				endGame = true;
				finish();
			}
		}

		// The parent handler runs after both branches, whatever the result.
		super.onDialogClosed(dialog, result);
	}

	/**
	 * Runs from every updateGui call. showFinishScreen sets startingFinishScreen, which makes
	 * later updateGui calls return early, so a finished game is counted and paid once per
	 * activity.
	 */
	private void checkIfGameHasFinished() {
		if (GameObject.gameComplete) {
			finishedGamesCount++;

			showFinishScreen();

			int achievementPercentage = AchievementsController.getInstance().getAchievementBonusPercentage();
			// The same bonus as showFinishScreen. With 400 won and a 25% achievement bonus, 400 +
			// 100 reaches the 500 needed for the challenger achievement.
			int bonus = (totalWon * achievementPercentage) / 100;

			if (totalWon + bonus >= 500) {
				Achievement achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_challenger);

				// This check reads isAchieved instead of the return value of unlockAchievement,
				// and fills the dialog through setAchievement and doSetupView before showing it.
				if (!achievement.isAchieved()) {
					AchievementsController.getInstance().unlockAchievement(achievement);
					dialogAchievement.setAchievement(achievement);
					dialogAchievement.doSetupView();
					dialogAchievement.show();
				}
			}

		}
	}

	protected void onResume() {
		super.onResume();
		// The bonus chance is recomputed before redrawing. If a quit was confirmed while the
		// activity was paused, it finishes here.
		loadBonusRollPercentage();
		updateGui();
		if (endGame)
			finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key opens settings instead. Returning false keeps Android from showing an
		// options menu.
		onSettingsClick(null);
		return false;
	}

	/**
	 * Adds the stake to both bet totals, animates the balance from its old to its new value, and
	 * stores the new balance. GameObject.balance is reduced by the same amount.
	 */
	private void performBet(int bet) {
		totalBet = totalBet + bet;
		GameObject.currentPlayer.setTotalBet(GameObject.currentPlayer.getTotalBet() + bet);

		int balance = SettingsManager.getInstance().getBalance();

		int endBalance = balance - bet;
		List<SpinnerBean> beans = new ArrayList<SpinnerBean>();
		beans.add(new SpinnerBean(balance, endBalance, (TextView) findViewById(R.id.balance_widget), (ImageView) findViewById(R.id.balance_widget_icon)));
		updateSpinValue(beans, 600, 30);

		GameObject.balance -= bet;

		SettingsManager.getInstance().saveBalance(endBalance);

		firstRollPerformed = true;
	}

	/**
	 * Adds the winning, which may be 0 after a lost gamble, to the totals and the stored balance,
	 * then animates the balance widget.
	 */
	private void saveBalance(int winning) {
		int balance;

		totalWon = totalWon + winning;
		GameObject.currentPlayer.setTotalEarned(GameObject.currentPlayer.getTotalEarned() + winning);
		balance = SettingsManager.getInstance().getBalance();

		int endBalance = balance + winning;
		GameObject.balance += winning;
		SettingsManager.getInstance().saveBalance(endBalance);

		List<SpinnerBean> beans = new ArrayList<SpinnerBean>();
		beans.add(new SpinnerBean(balance, endBalance, (TextView) findViewById(R.id.balance_widget), (ImageView) findViewById(R.id.balance_widget_icon)));
		updateSpinValue(beans, 600, 30);

		firstRollPerformed = true;
	}

	public void showFinishScreen() {

		// The achievement bonus is added to the stored balance and included in the submitted
		// score; the finish dialog gets totalBet and totalWon without the bonus.
		int balance = SettingsManager.getInstance().getBalance();
		int achievementPercentage = AchievementsController.getInstance().getAchievementBonusPercentage();
		int bonus = (totalWon * achievementPercentage) / 100;
		SettingsManager.getInstance().saveBalance(balance + bonus);
		updateBalanceValue();
		SettingsManager.getInstance().submitScore(0, totalWon + bonus);

		startingFinishScreen = true;

		Player player = GameObject.currentPlayer;

		// Counts this player's poker-face turns. Faces 1 to 6 fill yatzyCountByValue indices 0 to
		// 5.
		for (Turn turn : player.getTurns()) {
			if (turn.getPokerFace() != -1) {
				player.yatzyCount++;
				player.yatzyCountByValue[turn.getPokerFace() - 1]++;
			}
		}

		// Forces an ad load so one can be ready when the finish dialog closes.
		loadInterstitialAd(true);

		DialogFinishChallenge dialog = new DialogFinishChallenge(this);
		dialog.doSetupView(totalBet, totalWon);
		dialog.show();
	}

	protected void createScoreAdapter(Player player) {
	}

	public void onBetClick(View view) {
		// The view's tag must be a decimal bet value, or parseInt throws. A bet of 10 needs no
		// purchase; any other needs the item CHIP_<tag>, for example CHIP_250.
		String tag = "" + view.getTag();
		int betValue = Integer.parseInt(tag);

		if (betValue != 10 && !GameItemsController.getInstance().isItemPurchased("CHIP_" + tag)) {
			SettingsManager.getInstance().toast(R.string.text_check_the_shop, R.drawable.btn_shop, Toast.LENGTH_SHORT);
		} else {
			bet = betValue;
			updateBetWidget();

			if (GameObject.rollNumber == 0)
				originalBet = bet;

			updateScoreTable();
		}
	}

	@Override
	public void updateBalanceValue() {
	}

	public void onBetMinus(View view) {
		// Steps down the bet ladder and clamps at the minimum. For example 25 becomes 10 and 100
		// becomes 50.
		bet = getPreviousBetValue(bet);
		int minBetValue = getMinBetValue();

		if (bet < minBetValue) {
			bet = minBetValue;
		}

		if (GameObject.rollNumber == 0) {
			originalBet = bet;
		}

		updateBetWidget();
		updateScoreTable();
	}

	public void onBetPlus(View view) {
		// Steps up the ladder and clamps between the minimum and getMaxBetValue. For example 10
		// becomes 25 and 50 becomes 100.
		bet = getNextBetValue(bet);

		int maxBetValue = getMaxBetValue();
		int minBetValue = getMinBetValue();

		if (bet > maxBetValue) {
			bet = maxBetValue;
		} else if (bet < minBetValue) {
			bet = minBetValue;
		}

		if (GameObject.rollNumber == 0)
			originalBet = bet;

		updateBetWidget();
		updateScoreTable();
	}

	public void onBetMax(View view) {
		// Jumps straight to the highest bet the balance allows. If that is below the minimum, the
		// minimum wins.
		int maxBetValue = getMaxBetValue();
		int minBetValue = getMinBetValue();

		bet = maxBetValue;

		if (bet < minBetValue) {
			bet = minBetValue;
		}

		if (GameObject.rollNumber == 0) {
			originalBet = bet;
		}

		updateBetWidget();
		updateScoreTable();
	}

	private int getMinBetValue() {
		return GameObject.minBetValue;
	}

	/**
	 * Steps GameObject.maxBetValue down the ladder until it fits the balance, but never below 10.
	 * With a maximum of 1000 and a balance of 300: 1000 → 500 → 250. With a balance of 5 the steps
	 * end at 10, which is above the balance.
	 */
	private int getMaxBetValue() {
		int maxBetValue = GameObject.maxBetValue;

		int balance = SettingsManager.getInstance().getBalance();

		if (balance < maxBetValue) {
			for (; maxBetValue > balance && maxBetValue > 10;) {
				maxBetValue = getPreviousBetValue(maxBetValue);
			}
		}

		return maxBetValue;
	}

	/**
	 * Values whose decimal text starts with 25 are divided by 2.5, and the rest are halved. So 250
	 * becomes 100, 25 becomes 10, 100 becomes 50 and 50 becomes 25.
	 */
	private int getPreviousBetValue(int reference) {
		int result;
		String betStr = "" + reference;

		if (betStr.startsWith("25"))
			result = (int) (reference / 2.5);
		else
			result = reference / 2;

		return result;
	}

	/**
	 * Inverse of getPreviousBetValue: values starting with 10 are multiplied by 2.5, and the rest
	 * are doubled. The ladder is 10, 25, 50, 100, 250, 500, 1000, 2500 and so on.
	 */
	private int getNextBetValue(int reference) {
		int result;
		String betStr = "" + reference;

		if (betStr.startsWith("10"))
			result = (int) (reference * 2.5);
		else
			result = reference * 2;

		return result;
	}

	private void updateBetWidget() {
		TextView betValueTextView = (TextView) findViewById(R.id.bet_value);
		betValueTextView.setText("" + bet);

		// Before the first roll, minus is disabled at the minimum, plus is disabled at the
		// maximum, and max is highlighted there. After the first roll minus and plus lock, and max
		// stays enabled only when the bet is already at the maximum.
		if (GameObject.rollNumber == 0) {
			findViewById(R.id.bet_max).setEnabled(true);

			if (bet == getMinBetValue())
				findViewById(R.id.bet_minus).setEnabled(false);
			else
				findViewById(R.id.bet_minus).setEnabled(true);

			if (bet == getMaxBetValue()) {
				findViewById(R.id.bet_plus).setEnabled(false);
				findViewById(R.id.bet_max).setEnabled(true);
				findViewById(R.id.bet_max).setSelected(true);
			} else {
				findViewById(R.id.bet_plus).setEnabled(true);
				findViewById(R.id.bet_max).setEnabled(true);
				findViewById(R.id.bet_max).setSelected(false);
			}
		} else {
			findViewById(R.id.bet_minus).setEnabled(false);
			findViewById(R.id.bet_plus).setEnabled(false);

			if (bet == getMaxBetValue()) {
				findViewById(R.id.bet_max).setEnabled(true);
			} else {
				findViewById(R.id.bet_max).setEnabled(false);
			}
		}
	}

	public void hideChallengeWindow(View view) {
		// Does nothing once the game is complete, so the gamble view stays as it is on the finish
		// screen.
		if (!GameObject.gameComplete) {
			gambleButtonView.setSelected(false);
			gambleButtonView.setEnabled(false);
			findViewById(R.id.challenge_view).setVisibility(View.INVISIBLE);
			findViewById(R.id.scoring_table).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the gamble window. challengeGame keeps the roll button off, and the window's collect
	 * button is shown but disabled until a gamble win.
	 */
	public void showChallengeWindow(View view) {
		findViewById(R.id.challenge_view).setVisibility(View.VISIBLE);

		challengeGame = true;
		view.setSelected(false);
		view.setEnabled(false);
		clearChallengeSelection();

		findViewById(R.id.challenge_close).setVisibility(View.GONE);
		findViewById(R.id.challenge_collect).setVisibility(View.VISIBLE);
		findViewById(R.id.challenge_collect).setEnabled(false);

		updateChallengeValueIndication();
		updateChallengeResults();

		challengeDiceView.setBackgroundResource(R.drawable.btn_help);
		animationGlow.cancel();
	}

	public void onChallengeClick(View view) {
		// The main collect button and the choice buttons are locked for the duration of the gamble
		// roll.
		if (GameObject.currentPlayer instanceof PlayerHuman && !GameObject.gameComplete && !rollInProgress) {
			collectButtonView.setEnabled(false);
			clearChallengeSelection();

			findViewById(R.id.challenge_collect).setEnabled(false);

			view.setSelected(true);

			disableChallengeSelection();

			// The clicked view's tag is the set of suite digits this gamble bets on.
			selectedSuite = "" + view.getTag();

			processChallengeClick();
		}
	}

	private void processChallengeClick() {
		SoundManager.getInstance().playSound(SoundManager.ROLL_DICE);

		// The challenge die is read one second later, after its animation.
		challengeDiceView.roll();

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... args) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				rollInProgress = true;
				rollButtonView.setEnabled(false);
			}

			@Override
			protected void onPostExecute(final String message) {
				rollInProgress = false;

				// Compares as text. A rolled "0" means try again with no change to the multiplier.
				// Otherwise a tag containing the digit wins: a two-character tag doubles the
				// multiplier and a one-character tag quadruples it. Any other suite sets the
				// multiplier to 0.
				String suite = "" + challengeDiceView.getDiceSuite();

				if ("0".equals(suite)) {
					startComboAnimation("try again");

					clearChallengeSelection();
					SoundManager.getInstance().playSound(SoundManager.CLICK_DICE);
				} else if (selectedSuite.contains(suite)) {
					if (selectedSuite.length() == 2) {
						startComboAnimation("2X");
						challengeMultiplier = challengeMultiplier * 2;
					} else if (selectedSuite.length() == 1) {
						startComboAnimation("4X");
						challengeMultiplier = challengeMultiplier * 4;
					}

					clearChallengeSelection();
					SoundManager.getInstance().playSound(SoundManager.LUCK);

					findViewById(R.id.challenge_collect).setVisibility(View.VISIBLE);
					findViewById(R.id.challenge_collect).setEnabled(true);
					startGlowAnimation(findViewById(R.id.gamble_glow));
				} else {
					challengeMultiplier = 0;
					SoundManager.getInstance().playSound(SoundManager.CLICK_DICE);

					findViewById(R.id.challenge_close).setVisibility(View.VISIBLE);
					findViewById(R.id.challenge_collect).setVisibility(View.GONE);

					// After a loss, the turn is collected automatically one second later, paying
					// 0.
					closeAndCollect(GameObject.getTurnNumber());
				}

				// Every gamble roll, including a try-again, is added to the history row.
				GameObject.addGambleResult(challengeDiceView.getDiceSuiteIndex());

				updateChallengeResults();
				updateChallengeValueIndication();
				updateGui();

				onChallengeRollComplete();
			}
		}.execute();
	}

	/**
	 * Collects after one second, but only if the turn number has not changed. A collect the player
	 * already made in the meantime advances the turn, so the payout is not made twice.
	 */
	private void closeAndCollect(final int turnNumber) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... args) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(final String message) {
				if (GameObject.getTurnNumber() == turnNumber)
					onCollectClick(collectButtonView);
			}
		}.execute();
	}

	private void disableChallengeSelection() {
		disableChallengeSelection(R.id.challenge_red_black);
		disableChallengeSelection(R.id.challenge_color);
	}

	/**
	 * Disables every choice in the given row while a gamble roll runs.
	 */
	private void disableChallengeSelection(int id) {
		TableRow tableRow = (TableRow) findViewById(id);
		for (int i = 0; i < tableRow.getChildCount(); i++) {
			tableRow.getChildAt(i).setEnabled(false);
		}
	}

	private void clearChallengeSelection() {
		clearChallengeSelection(R.id.challenge_red_black);
		clearChallengeSelection(R.id.challenge_color);
	}

	/**
	 * Deselects and re-enables every choice in the row, so a new gamble pick can be made.
	 */
	private void clearChallengeSelection(int id) {
		TableRow tableRow = (TableRow) findViewById(id);
		for (int i = 0; i < tableRow.getChildCount(); i++) {
			tableRow.getChildAt(i).setSelected(false);
			tableRow.getChildAt(i).setEnabled(true);
		}
	}

	/**
	 * Counts each bean from its start value to its end value in steps. The shown value is start +
	 * (end − start) × elapsed / duration, truncated. For example 100 → 70 over 600 ms shows 85 at
	 * 300 ms.
	 */
	private void updateSpinValue(final List<SpinnerBean> beans, final long duration, long tickerDuration) {
		new CountDownTimer(duration, tickerDuration) {
			long timeElapsed = 0;

			public void onTick(long mil) {
				timeElapsed = (duration - mil);

				for (SpinnerBean bean : beans) {
					float factor = timeElapsed * 1.0f / (duration);

					String text = "" + (bean.getStartValue() + ((int) ((bean.getEndValue() - bean.getStartValue()) * factor)));

					boolean textChanged = false;

					if (bean.getTextView() != null) {
						String oldText = "" + bean.getTextView().getText();
						if (!text.equals(oldText)) {
							textChanged = true;
						}
						bean.getTextView().setText(text);
					}

					// The icon switches between scale 1.0 and 1.1 on each tick that changed the
					// text, and goes back to 1.0 on ticks that did not.
					if (bean.getImageView() != null) {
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

			// CountDownTimer ticks need not land exactly on the duration, so the exact end value
			// and normal scale are set here.
			public void onFinish() {
				for (SpinnerBean bean : beans) {
					if (bean.getTextView() != null) {
						bean.getTextView().setText("" + (bean.getEndValue()));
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

	/**
	 * Shows one gamble history image per cell of the row. After a win or a loss the fifth cell
	 * plays the grow animation.
	 */
	private void updateChallengeResults() {
		TableRow results = (TableRow) findViewById(R.id.challenge_results);
		for (int ii = 0; ii < results.getChildCount(); ii++) {
			ImageView imgView = (ImageView) results.getChildAt(ii);
			imgView.setImageResource(GameObject.gambleResults.get(ii));
		}

		if (challengeMultiplier != 1) {
			startGrowAnimation(results.getChildAt(4));
		}
	}

	private void updateChallengeValueIndication() {
		TextView multiplierText = (TextView) findViewById(R.id.multiplier_text);
		TextView currentValueText = (TextView) findViewById(R.id.current_value_text);
		TextView title = (TextView) findViewById(R.id.gamble_title);

		// A multiplier of 0 shows the loss title, 1 the first gamble title, and anything else
		// shows e.g. "4X25" for a 4x multiplier on a stake of 25.
		if (challengeMultiplier == 0) {
			multiplierText.setText("");
			title.setText(R.string.text_you_lose);
		} else if (challengeMultiplier == 1) {
			multiplierText.setText("");
			title.setText(R.string.double_or_nothing);
		} else {
			multiplierText.setText("" + challengeMultiplier + "X" + originalBet);
			title.setText(R.string.double_or_nothing_again);
		}

		// The label must hold an integer, or parseInt throws. With a turn value of 40 and a
		// multiplier of 4 the label spins to 160; after a loss it spins to 0. A multiplier of 1
		// sets the value directly.
		int currentValue = Integer.parseInt(currentValueText.getText().toString());
		int turnValue = GameObject.currentPlayer.getTurn(GameObject.turnNumber).getValue();
		int nextValue = challengeMultiplier * turnValue;

		if (challengeMultiplier != 1) {
			List<SpinnerBean> beans = new ArrayList<SpinnerBean>();
			beans.add(new SpinnerBean(currentValue, nextValue, currentValueText, (ImageView) findViewById(R.id.current_value_icon)));
			updateSpinValue(beans, 600, 30);
		} else {
			currentValueText.setText("" + turnValue);
		}
	}

	/**
	 * Challenge dice are highlighted only while the item target is not yet reached.
	 */
	private void updateAvailableDice() {
		Challenge challenge = GameObject.getChallenge();
		if (challenge != null) {
			if (GameObject.itemsCollected < challenge.getItemCount()) {
				challenge.highlightDice(diceViews);
			}
		}
	}

	/**
	 * Adds the items that the challenge counts in the last Turn and the current dice, once per
	 * collect.
	 */
	private void processCollectedItems() {
		Challenge challenge = GameObject.getChallenge();
		if (challenge != null) {
			Turn turn = GameObject.currentPlayer.getTurn(GameObject.currentPlayer.getTurns().size() - 1);
			int itemCount = challenge.getItemCount(diceViews, turn);
			GameObject.itemsCollected += itemCount;
		}
	}

	private void updateCollectedItems() {
		Challenge challenge = GameObject.getChallenge();

		if (challenge != null) {
			// An item count of -1 leaves the counter alone. Otherwise it shows collected/target,
			// red until the target is reached.
			if (challenge.getItemCount() != -1) {
				TextView itemsCollectedView = (TextView) findViewById(R.id.items_collect_value);
				itemsCollectedView.setText(GameObject.itemsCollected + "/" + challenge.getItemCount());
				if (GameObject.itemsCollected < challenge.getItemCount()) {
					itemsCollectedView.setTextColor(red);
				} else {
					itemsCollectedView.setTextColor(green);
				}
			}
		}

		Achievement achievement = AchievementsController.getInstance().getNextAchievement();
		TextView name = (TextView) findViewById(R.id.achievement_name);
		TextView value = (TextView) findViewById(R.id.achievement_value);
		TextView reward = (TextView) findViewById(R.id.achievement_reward);
		TextView description = (TextView) findViewById(R.id.achievement_description);

		if (achievement != null) {
			name.setText(achievement.getTitle());
			// Progress is an integer percentage: a value of 3 out of 8 shows 37%.
			value.setText("" + ((achievement.getValue() * 100) / achievement.getAchievingValue()) + "%");
			description.setText(achievement.getDescription());
			reward.setText("+" + achievement.getReward());
		}
	}

	public void showJackpotView(int suite) {
		// Suites below 1 do nothing. Suites 1 to 4 zero the stored jackpot at once and keep its
		// amount in jackpotValue, which onCollectClick later adds to the payout.
		if (suite >= 1) {
			findViewById(R.id.jackpot_view).setVisibility(View.VISIBLE);

			List<SpinnerBean> beans = new ArrayList<SpinnerBean>();

			Log.i("SUITE", "SUITE: " + suite);

			int currentValue = -1;
			int currentIcon = -1;

			SpinnerBean suiteBean = null;

			switch (suite) {
			case 1:
				currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_spades), 0);
				suiteBean = new SpinnerBean(currentValue, 0, (TextView) findViewById(R.id.jp_spades), (ImageView) findViewById(R.id.jpi_spades));
				SettingsManager.getInstance().set(getString(R.string.jack_pot_spades), 0);
				currentIcon = R.drawable.s_1;
				break;
			case 2:
				currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_hearts), 0);
				suiteBean = new SpinnerBean(currentValue, 0, (TextView) findViewById(R.id.jp_hearts), (ImageView) findViewById(R.id.jpi_hearts));
				SettingsManager.getInstance().set(getString(R.string.jack_pot_hearts), 0);
				currentIcon = R.drawable.s_2;
				break;
			case 3:
				currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_diamonds), 0);
				suiteBean = new SpinnerBean(currentValue, 0, (TextView) findViewById(R.id.jp_diamonds), (ImageView) findViewById(R.id.jpi_diamonds));
				SettingsManager.getInstance().set(getString(R.string.jack_pot_diamonds), 0);
				currentIcon = R.drawable.s_3;
				break;
			case 4:
				currentValue = SettingsManager.getInstance().get(getString(R.string.jack_pot_clubs), 0);
				suiteBean = new SpinnerBean(currentValue, 0, (TextView) findViewById(R.id.jp_clubs), (ImageView) findViewById(R.id.jpi_clubs));
				SettingsManager.getInstance().set(getString(R.string.jack_pot_clubs), 0);
				currentIcon = R.drawable.s_4;
				break;
			}

			findViewById(R.id.jackpot_icon).setBackgroundResource(currentIcon);
			findViewById(R.id.jackpot_amount_icon).setBackgroundResource(currentIcon);

			Turn turn = GameObject.currentPlayer.getTurn(GameObject.currentPlayer.getTurns().size() - 1);
			int turnValue = turn.getValue();

			this.jackpotValue = currentValue;

			TextView jackpotTurnAmountView = (TextView) findViewById(R.id.jackpot_turn_amount);
			TextView jackpotAmountView = (TextView) findViewById(R.id.jackpot_amount);
			TextView jackpotTotalAmountView = (TextView) findViewById(R.id.jackpot_total_amount);

			jackpotTurnAmountView.setText("0");
			jackpotAmountView.setText("0");
			jackpotTotalAmountView.setText("0");

			beans.add(new SpinnerBean(0, currentValue + turnValue, jackpotTotalAmountView, (ImageView) findViewById(R.id.jackpot_total_amount_icon)));

			// The three stages are staggered: the turn amount at 0 ms, the jackpot amount together
			// with the draining suite label at 800 ms, and the total at 1400 ms. A jackpot of 120
			// and a turn value of 40 give a total of 160.
			waitAndUpdateSpinValue(0, 600, 30, new SpinnerBean(0, turnValue, jackpotTurnAmountView, (ImageView) findViewById(R.id.jackpot_turn_amount_icon)));
			waitAndUpdateSpinValue(800, 600, 30,
					new SpinnerBean(0, currentValue, jackpotAmountView, (ImageView) findViewById(R.id.jackpot_amount_icon)),
					suiteBean);
			waitAndUpdateSpinValue(1400, 800, 30, new SpinnerBean(0, currentValue + turnValue, jackpotTotalAmountView, (ImageView) findViewById(R.id.jackpot_total_amount_icon)));

			startJackpotAnimation(findViewById(R.id.jackpot_glow));

			// processRollClick's onPostExecute runs after this and turns the buttons off again
			// while the jackpot view is visible.
			gambleButtonView.setEnabled(false);
			rollButtonView.setEnabled(false);
			collectButtonView.setEnabled(false);
		}
	}

	public void onJackpotCollect(View view) {
		stopJackpotAnimation(findViewById(R.id.jackpot_glow));
		// Hiding the view and then collecting adds jackpotValue to the payout, so the jackpots do
		// not grow on this collect.
		findViewById(R.id.jackpot_view).setVisibility(View.GONE);

		jackpot = true;

		onCollectClick(collectButtonView);
	}

	public void waitAndUpdateSpinValue(final long delay, final long duration, final long tickerDuration, final SpinnerBean... beans) {
		// Sleeps for delay off the UI thread, then copies the beans into a list and starts
		// updateSpinValue on the UI thread. Any exception in that step is caught and dropped.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... args) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(final String message) {
				try {
					List<SpinnerBean> sBeans = new ArrayList<SpinnerBean>();
					for (SpinnerBean sb : beans)
						sBeans.add(sb);

					updateSpinValue(sBeans, duration, tickerDuration);
				} catch (Exception e) {
				}
			}
		}.execute();
	}

	public void doNothing(View view) {
	}

	public void onRollComplete() {
		// Attempts an unforced ad load after each roll, then stops the dice animations.
		loadInterstitialAd(false);

		for (WidgetDiceButton dice : diceViews) {
			dice.stopRoll();
		}
	}

	public void onChallengeRollComplete() {
		challengeDiceView.stopRoll();
	}

	public void showAd() {
		// Shows the ad only if one has loaded. adsShown counts shown ads and sets the spacing
		// used by loadInterstitialAd.
		if (interstitialAd.isLoaded()) {
			adsShown = adsShown + 1;
			interstitialAd.show();
		}
	}

	/**
	 * Without force, an ad loads only outside challenges and once turnNumber / adsShown reaches
	 * 30. adsShown starts at 1, so the first load comes at turn 30, and after one ad has been
	 * shown it comes at turn 60.
	 */
	private void loadInterstitialAd(boolean force) {
		// Nothing is loaded offline or inside TutorialActivity, and a new request is made only
		// when no ad is already loaded. Requests mark the emulator as a test device.
		if (isOnline() && !(this instanceof TutorialActivity)) {
			if ((force || GameObject.getChallenge() == null) && (force || GameObject.turnNumber / adsShown >= 30)) {
				if (!interstitialAd.isLoaded()) {
					AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					interstitialAd.loadAd(adRequest);
				}
			}
		}
	}

	public void onTableClick(View view) {
		// Tapping the table collects only once the last allowed roll has been made.
		if (GameObject.maxRolls == GameObject.rollNumber)
			onCollectClick(view);
	}

}
