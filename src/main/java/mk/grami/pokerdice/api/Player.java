/*
 * Base class for a player's game record: the name, powerup multiplier, action listener, one Turn
 * per turn, and running bet and earnings totals. onTurnStart resets the multiplier and appends a
 * Turn. GameObject.processScore fetches a Turn with getTurn(turnNumber) and fills it in. reset,
 * which both constructors call, clears everything back to a single empty Turn.
 */
package mk.grami.pokerdice.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Player {

	final public static String ACTION_REGISTER = "REGISTER";
	final public static String ACTION_REMOVE = "REMOVE";
	final public static String ACTION_RETRIEVE = "RETRIEVE";
	
	final public static String PARAM_TARGET = "TARGET";
	final public static String PARAM_ACTION = "ACTION";
	final public static String PARAM_USER_ID = "USER_ID";
	final public static String PARAM_BET = "BET";
	final public static String PARAM_POWERUP = "POWERUP";
	
	final public static String MATCHING_SERVER_ADDRESS = "http://matchmaking.example/match?";

	final public static int ROW_1 = 0;
	final public static int ROW_2 = 1;
	final public static int ROW_3 = 2;
	final public static int ROW_4 = 3;
	final public static int ROW_5 = 4;
	final public static int ROW_6 = 5;
	final public static int ROW_SUBTOTAL = 6;
	final public static int ROW_BONUS = 7;
	final public static int ROW_3_OF_A_KIND = 8;
	final public static int ROW_4_OF_A_KIND = 9;
	final public static int ROW_SMALL_STRAIGHT = 10;
	final public static int ROW_LARGE_STRAIGHT = 11;
	final public static int ROW_FULL_HOUSE = 12;
	final public static int ROW_CHANCE = 13;
	final public static int ROW_YATZY = 14;
	final public static int ROW_TOTAL = 15;

	final public static int SCORE_BONUS_VALUE = 35;

	public String name = "You";
	
	// powerup multiplier
	int multiplier = 1;

	// farkle counter
	int farkleCount = 0;

	// yatzy counts
	public int yatzyCount = 0;
	public int[] yatzyCountByValue = new int[6];
	
	public String powerupSuffix = "";
	public boolean luckyHand = false;

	public PlayerActionListener actionListener;
	/**
	 * Indexed by GameObject.turnNumber; reset leaves one entry, for turn 0.
	 */
	List<Turn> turns = new ArrayList<Turn>();
	int totalEarned = 0;
	int totalBet = 0;


	public Player() {
		reset();
	}

	public Player(String name) {
		this.name = name;
		reset();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PlayerActionListener getActionListener() {
		return actionListener;
	}

	public void setActionListener(PlayerActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void onTurnStart() {
		multiplier = 1;
		powerupSuffix = "";
		turns.add(new Turn());
	}

	public void reset() {
		farkleCount = 0;
		yatzyCount = 0;
		luckyHand = false;
		yatzyCountByValue = new int[6];

		turns.clear();
		turns.add(new Turn());
		
		totalBet = 0;
		totalEarned = 0;
	}
	
	protected boolean isUserInGame() {
		for (Player player : GameObject.playerList) {
			// True only when this object is in GameObject.playerList and is also the current
			// player.
			if (player == this && GameObject.currentPlayer == this) {
				return true;
			}
		}
		return false;
	}

	public int getTotalEarned() {
		return totalEarned;
	}

	public int getTotalBet() {
		return totalBet;
	}

	public void setTotalBet(int totalBet) {
		this.totalBet = totalBet;
	}

	public void setTotalEarned(int totalEarned) {
		this.totalEarned = totalEarned;
	}

	/**
	 * Net result: winnings minus stakes.
	 */
	public int getTotal() {
		return totalEarned - totalBet;
	}

	/**
	 * When turnNumber is at or past the end, one new Turn is appended before the lookup: with 1
	 * Turn stored, getTurn(1) appends and returns the new Turn.
	 */
	public Turn getTurn(int turnNumber) {
		if (turnNumber >= turns.size()) {
			turns.add(new Turn());
		}
		return turns.get(turnNumber);
	}

	public List<Turn> getTurns() {
		return turns;
	}

	public static class PlayerComparator implements Comparator<Player> {
		@Override
		public int compare(Player obj1, Player obj2) {
			// Sorts by total earned, highest first.
			return (obj2.getTotalEarned() - obj1.getTotalEarned());
		}
	}

}
