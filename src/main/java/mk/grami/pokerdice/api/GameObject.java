/*
 * Holds the whole state of one poker dice game in static fields that every caller shares: the
 * dice, the players, the turn and roll counters, the bet limits and the payout odds. A turn is one
 * or more roll calls, up to maxRolls, followed by processScore. processScore counts faces and
 * suits, ranks the hand, pays the bet times the matching odds and holds the scoring dice. newTurn
 * then passes play to the next player. newGame must run first so that currentPlayer is set, and
 * setDices must supply the dice before roll, newTurn or processScore use them.
 */
package mk.grami.pokerdice.api;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import mk.grami.pokerdice.R;
import mk.grami.pokerdice.util.SettingsManager;

public class GameObject {

	public static Dice[] dices;
	public static Random random = new Random();

	/**
	 * Preset face values that roll passes to Dice.roll in order; once currentRoll reaches the end
	 * of the array, dice roll randomly instead.
	 */
	public static int[] rolls = new int[0];
	public static int currentRoll = 0;

	public static boolean newRollAvailable = true;
	public static int rollNumber = 0;
	public static boolean gameComplete = false;

	// list of players that will play
	public static List<Player> playerList = new ArrayList<Player>();

	public static Player currentPlayer;
	public static Player winner;
	public static int turnNumber = 0;
	public static int turnsPlayed = 0;
	
	private static Challenge challenge = null;

	public static int minBetValue = 10;
	public static int maxBetValue = 1000;

	public static int winTargetScore = 2000;
	public static int winTargetTurns = 10;
	public static int winTargetGameStake = 0;
	public static float winTargetGameStakeMultiplier = 1.5f;

	// Mode configuration
	public static final int GAME_MODE_PLAY_FOR_CHIPS = 0;
	public static final int GAME_MODE_QUICK_GAME = 1;
	public static final int GAME_MODE_DUEL = 2;
	public static final int GAME_MODE_ONLINE = 3;
	public static final int GAME_MODE_LONG_GAME = 5;

	public static int gameMode = GAME_MODE_PLAY_FOR_CHIPS;
	public static boolean useUndoFarkle = false;
	public static int maxBonusRounds = 0;
	public static int maxRoundScore = 0;

	public static int bonusRoundCount = 0;

	// cached balance, -100 means it has not been loaded yet
	public static int balance = -100;

	// array of odds values to apply when a player bets
	// the array is arranged to match the GameObject.names indexes
	public static float[] winOdds = { 0f, 5f, 4f, 3f, 2.5f, 2.f, 1.8f, 1.4f,
			1.0f, 0.5f, 0.2f };

	/**
	 * Indexes line up with winOdds, so index 0 (Bust) pays 0 times the bet.
	 */
	public static String[] names = { "Bust", "Royal Flush", "5 of a kind",
			"Str8 flush", "4 of akind", "Str8", "Flush", "Full House",
			"3 of a kind", "Two Pairs", "Pair" };

	/**
	 * Always holds five drawable ids, seeded in the static block; addGambleResult drops the oldest
	 * before appending.
	 */
	public static LinkedList<Integer> gambleResults = new LinkedList<Integer>();

	public static int maxRolls = 2;
	public static int itemsCollected = 0;
	public static boolean autoSelectDice = true;
	
	static {
		gambleResults.add(R.drawable.transparent);
		gambleResults.add(R.drawable.transparent);
		gambleResults.add(R.drawable.transparent);
		gambleResults.add(R.drawable.transparent);
		gambleResults.add(R.drawable.transparent);
	}

	public static void setDices(Dice[] dices) {
		GameObject.dices = dices;
	}
	
	public static int getDiceValue(){
		return random.nextInt(6) + 1;
	}

	/**
	 * Rolls only the dice that are not selected, and only while isRollActive. The bet comes back
	 * only from the first roll: with maxRolls 2, call one returns the bet, call two returns 0 and
	 * call three rolls nothing and returns 0.
	 */
	public static int roll(int initialBet) {
		if (isRollActive()) {
			rollNumber++;

			for (Dice dice : dices) {
				if (!dice.isSelected()) {
					// if the rolls array length is below the currentRoll
					// position a new random dice sequence will be generated
					if (currentRoll >= rolls.length)
						dice.roll();
					else
						dice.roll(rolls[currentRoll]);
					// Advances once per rolled die, so preset values are used up die by die across
					// all rolls and turns until newGame clears them.
					currentRoll++;
				}
			}
			
			// the bet is only returned for the first roll
			if(rollNumber != 1){
				initialBet = 0;
			}
		} else {
			initialBet = 0;
		}
		
		return initialBet;
	}

	public static void newTurn() {
		// reset dices
		for (Dice dice : dices) {
			dice.reset();
		}
		// indexOf gives -1 for a player not in the list, so play then starts at index 0. Otherwise
		// play wraps around: with 3 players at index 2, (2+1)%3 picks index 0.
		int i = playerList.indexOf(currentPlayer);
		currentPlayer = playerList.get(++i % playerList.size());

		bonusRoundCount = 0;
		newRollAvailable = true;
		rollNumber = 0;
		maxRolls = 2;

		turnNumber++;
		turnsPlayed++;

		// turnNumber counts turns of all players together. When it reaches winTargetTurns, the
		// player who would have started becomes winner and onTurnStart is skipped.
		if (turnNumber == winTargetTurns) {
			gameComplete = true;
			GameObject.winner = currentPlayer;
		} else {
			currentPlayer.onTurnStart();
		}
	}

	/**
	 * The hand checks run from lowest rank to highest, and each match overwrites the name,
	 * winIndex and value, so the last match wins. Example: faces 2,2,5,5,5 with bet 100 first
	 * match 3 of a kind, then Full House replaces it with value 100*1.4 = 140. Each match also
	 * auto-selects the dice that scored.
	 */
	public static Turn processScore(int bet) {

		int[] diceCounts = countDices();
		int[] suiteCounts = countSuites();

		Turn result = currentPlayer.getTurn(turnNumber);

		if (currentPlayer != null) {

			boolean twoOfAKind = false;
			boolean twoPairs = false;
			boolean threeOfAKind = false;
			boolean straightFlush = false;
			boolean flush = false;

			int pokerDice = 0;
			int pokerDiceValue = 0;
			int i = 0;
			int maxStraightChain = 0;
			int straightChain = 0;
			// Suit 0 counts as wild for the flush test: it is added to the largest count among
			// suits 1 to 4.
			int jokers = suiteCounts[0];

			int maxColorCount = 0;
			int maxPokerFace = 0;

			// Walks faces 1 to 6. straightChain counts consecutive faces that are present, so
			// 2,3,4,5,6 gives a maxStraightChain of 5.
			for (i = 0; i < diceCounts.length; i++) {
				if (diceCounts[i] != 0) {
					straightChain++;
				} else {
					straightChain = 0;
				}
				if (straightChain > maxStraightChain) {
					maxStraightChain = straightChain;
				}

				if (diceCounts[i] == 2) {
					if (twoOfAKind) {
						twoPairs = true;
					}
					twoOfAKind = true;
				}
				if (diceCounts[i] >= 3) {
					threeOfAKind = true;
				}

				// The strict comparison keeps the lowest face among equal counts, so in two pairs
				// pokerDiceValue is the smaller pair.
				if (diceCounts[i] > pokerDice) {
					pokerDice = diceCounts[i];
					pokerDiceValue = i + 1;
				}

				if (diceCounts[i] > 0 && maxPokerFace < i + 1) {
					maxPokerFace = i + 1;
				}
			}

			for (i = 0; i < suiteCounts.length; i++) {
				// A straight flush needs all five dice in one suit index, 0 included, plus five
				// consecutive faces.
				if (suiteCounts[i] == 5 && maxStraightChain == 5) {
					straightFlush = true;
				}

				if (i != 0) {
					if (maxColorCount < suiteCounts[i]) {
						maxColorCount = suiteCounts[i];
					}
				}
			}

			// Example: one die of suit 0 and four of suit 2 give 1 + 4 = 5, which is a flush.
			if (jokers + maxColorCount == 5) {
				flush = true;
			}

			// A count of 1 means all five faces differ. The straight check further down can still
			// override this.
			if (pokerDice == 1) {
				result.setName("Bust");
				result.setWinIndex(0);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
			}

			if (pokerDice == 2) {
				result.setName("One Pair");
				result.setWinIndex(10);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(pokerDiceValue);
			}

			if (twoPairs) {
				result.setName("Two Pairs");
				result.setWinIndex(9);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				for (i = 0; i < diceCounts.length; i++) {
					if (diceCounts[i] > 1) {
						selectDice(i + 1);
					}
				}
			}

			if (pokerDice == 3) {
				result.setName("3 of a kind");
				result.setWinIndex(8);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(pokerDiceValue);
			}

			if (twoOfAKind && threeOfAKind) {
				result.setName("Full House");
				result.setWinIndex(7);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			}

			if (flush) {
				result.setName("Flush");
				result.setWinIndex(6);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			}

			if (maxStraightChain == 5) {
				result.setName("Str8");
				result.setWinIndex(5);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			}

			if (pokerDice == 4) {
				result.setName("4 of a kind");
				result.setWinIndex(4);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(pokerDiceValue);
			}

			if (straightFlush) {
				result.setName("Str8 Flush");
				result.setWinIndex(3);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			}

			// With five consecutive faces, a top face of 6 means 2 to 6.
			if (straightFlush && maxPokerFace == 6) {
				result.setName("Royal Flush");
				result.setWinIndex(1);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			}

			// Checked last, so five of a kind outranks every other hand; only this branch records
			// a poker face, and every other hand gets -1.
			if (pokerDice == 5) {
				result.setName("5 of a kind");
				result.setPokerFace(pokerDiceValue);
				result.setWinIndex(2);
				result.setName(names[result.getWinIndex()]);
				result.setValue((int) (bet * winOdds[result.getWinIndex()]));
				selectDice(-1);
			} else {
				result.setPokerFace(-1);
			}

			if (gameComplete) {
				processWinner();
			}

			return result;
		}

		return null;
	}

	public static void processWinner() {
		winner = currentPlayer;
	}

	private static int[] countDices() {
		int[] diceCounts = new int[6];
		for (Dice dice : dices) {
			// Stops at the first die whose value is 0, so no die after it is counted.
			if (dice.getDiceValue() == 0) {
				break;
			}
			diceCounts[dice.getDiceValue() - 1]++;
		}

		return diceCounts;
	}

	private static int[] countSuites() {
		int[] suiteCounts = new int[5];
		for (Dice dice : dices) {
			// The suit value is used directly as an index into five slots.
			suiteCounts[dice.getDiceSuite()]++;
		}

		return suiteCounts;
	}

	public static boolean isRollActive() {
		return rollNumber < maxRolls;
	}

	/**
	 * Resets the round, bet and challenge state and each player's record. turnsPlayed, gameMode
	 * and the win targets are left as they are, and maxBetValue is set to 500. When no players are
	 * listed, it adds a human named from the settings, then makes the first player current.
	 */
	public static void newGame() {
		gameComplete = false;
		winner = null;

		newRollAvailable = true;
		rollNumber = 0;

		turnNumber = 0;

		maxBonusRounds = 0;
		maxRoundScore = 0;
		bonusRoundCount = 0;
		balance = -100;
		challenge = null;
		minBetValue = 10;
		maxBetValue = 500;
		itemsCollected = 0;

		rolls = new int[0];
		currentRoll = 0;

		for (Player player : playerList) {
			player.reset();
		}

		if (playerList == null || playerList.size() == 0) {
			addPlayer(new PlayerHuman(SettingsManager.getInstance()
					.getOfflineUsername()));
		}

		GameObject.currentPlayer = playerList.get(0);
	}
	
	public static void clearPlayerList(){
		playerList.clear();
	}
	
	public static void addPlayer(Player player){
		playerList.add(player);
	}

	public static void setPlayerActionListener(PlayerActionListener listener) {
		for (Player player : playerList) {
			player.setActionListener(listener);
		}
	}

	public static int getTurnNumber() {

		// Converts the shared turn count to a 1-based round number: with 2 players, turnNumber 5
		// gives 5/2+1 = 3.
		return GameObject.turnNumber / GameObject.playerList.size() + 1;
	}

	public static int getBalance() {
		if (balance == -100) {
			// Loads the balance only while the value is still -100, then adds half the game stake:
			// a stake of 200 adds 100.
			balance = SettingsManager.getInstance().getBalance();
			balance += (winTargetGameStake/2);
		}
		return balance;
	}

	public static void setChallenge(Challenge newChallenge) {
		GameObject.challenge = newChallenge;
		newChallenge.reset();
	}
	
	public static Challenge getChallenge(){
		return GameObject.challenge;
	}
	
	public static void addGambleResult(Integer result){
		gambleResults.poll();
		gambleResults.add(result);
	}
	
	/**
	 * Selects dice only while auto-selection is on and rolls remain. A value of -1 selects every
	 * die; any other value selects the dice showing that face.
	 */
	public static void selectDice(int value){
		if(autoSelectDice && rollNumber<maxRolls){
			for(Dice dice : dices){
				if(value == -1 || dice.getDiceValue() == value){
	                dice.setSelected(true);
				}
			}
		}
	}
}
