package mk.grami.pokerdice.api;

/**
 * One player's result for one turn: the hand's name and index into GameObject.names and
 * winOdds (0 is Bust), the payout and the bet.
 */
public class Turn {
	/**
	 * null until setName runs.
	 */
	private String name;
	/**
	 * 0 is Bust, so a turn never scored reads as a bust.
	 */
	private int winIndex = 0;
	private int value = 0;
	private int bet = 0;

	/**
	 * The face of a five of a kind; -1 for every other hand and for a new turn.
	 */
	private int pokerFace = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWinIndex() {
		return winIndex;
	}

	public void setWinIndex(int winIndex) {
		this.winIndex = winIndex;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getPokerFace() {
		return pokerFace;
	}

	public void setPokerFace(int pokerFace) {
		this.pokerFace = pokerFace;
	}

	public void setBet(int bet) {
		this.bet = bet;
	}
}
