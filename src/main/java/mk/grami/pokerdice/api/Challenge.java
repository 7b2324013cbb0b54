package mk.grami.pokerdice.api;

import mk.grami.pokerdice.util.SettingsManager;

/**
 * A challenge game: fixed rounds and bet limits, a target amount, a cost and the balance needed
 * to play. An item to collect is optional; none is set here, so the item icon and count are -1.
 */
public class Challenge {
	private String id;
	private int imageId;
	private String name;
	private String description;
	private int minBet;
	private int maxBet;
	private int cost;
	private int requiredBalance;
	private int numberOfRounds;
	private int targetAmount;
	/**
	 * There is no setter, so every challenge reports a reward of 0.
	 */
	private int reward = 0;
	private int itemIcon = -1;
	/**
	 * -1 means no item; getItemCount() returns it, while the dice overload below returns 0.
	 */
	private int itemCount = -1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMinBet() {
		return minBet;
	}

	public void setMinBet(int minBet) {
		this.minBet = minBet;
	}

	public int getMaxBet() {
		return maxBet;
	}

	public void setMaxBet(int maxBet) {
		this.maxBet = maxBet;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * There is no getter; the required balance is read only by isAvailable.
	 */
	public void setRequiredBalance(int requiredBalance) {
		this.requiredBalance = requiredBalance;
	}

	public int getNumberOfRounds() {
		return numberOfRounds;
	}

	public void setNumberOfRounds(int numberOfRounds) {
		this.numberOfRounds = numberOfRounds;
	}

	public int getTargetAmount() {
		return targetAmount;
	}

	public void setTargetAmount(int targetAmount) {
		this.targetAmount = targetAmount;
	}

	public int getReward() {
		return reward;
	}

	/**
	 * True when the player's balance covers the required balance.
	 */
	public boolean isAvailable() {
		// Reads the stored balance on each call, so it follows every save; an equal balance is
		// enough. SettingsManager needs its context first.
		return SettingsManager.getInstance().getBalance() >= requiredBalance;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Items collected by this turn's dice; with no item set nothing counts.
	 */
	public int getItemCount(Dice[] dices, Turn turn) {
		// Always 0, whatever the dice or turn.
		return 0;
	}

	/**
	 * Marks the dice that show the item; with no item set nothing is marked.
	 */
	public void highlightDice(Dice[] dices) {
	}

	/**
	 * Clears what one run keeps; the collected count lives in GameObject.itemsCollected, so with no
	 * item set there is nothing here to clear.
	 */
	public void reset() {
	}
}
