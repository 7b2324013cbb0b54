/*
 * Holds one achievement's display data and a progress counter; callers raise the counter with
 * incrementValue or setValue, and isAchieved compares it with the threshold fixed at construction.
 */
package mk.grami.pokerdice.api;

import android.content.Context;

/**
 * An achievement reached after achievingValue steps; its id, title and description are read from
 * string resources once, when it is built.
 */
public class Achievement {
	private String id;
	private int image;
	private String title;
	private String description;
	private int reward;
	private int achievingValue;
	/**
	 * Progress starts at 0 and nothing here caps it, so it may pass achievingValue.
	 */
	private int value = 0;

	public Achievement(Context context, int idRes, int imageRes, int titleRes, int descriptionRes, int reward, int achievingValue) {
		this.id = context.getString(idRes);
		this.image = imageRes;
		this.title = context.getString(titleRes);
		this.description = context.getString(descriptionRes);
		this.reward = reward;
		this.achievingValue = achievingValue;
	}

	public String getId() {
		return id;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getReward() {
		return reward;
	}

	public int getAchievingValue() {
		return achievingValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void incrementValue() {
		value++;
	}

	/**
	 * With achievingValue 3, values 0 to 2 give false and 3 or more true; a threshold of 0 or less
	 * counts as achieved at once.
	 */
	public boolean isAchieved() {
		return value >= achievingValue;
	}
}
