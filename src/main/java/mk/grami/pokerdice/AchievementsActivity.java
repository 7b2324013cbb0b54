/*
 * Shows the player's achievements as a list whose title includes the achievement bonus percentage.
 * onCreate sets the layout and title once. onResume rebuilds the adapter from
 * AchievementsController every time the screen returns, so progress made elsewhere appears. An
 * anonymous ArrayAdapter fills each row from one Achievement: icon, texts, reward, progress and
 * background. The bankruptcy achievement stays out of sight until it is achieved.
 */
package mk.grami.pokerdice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.api.AchievementsController;

public class AchievementsActivity extends AbstractActivity {

	protected ListView achievementsList;

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.activity_achievements);
		achievementsList = (ListView) findViewById(R.id.achievements_list);

		TextView title = (TextView) findViewById(R.id.title_view);
		// The bonus percentage is read only here, so onResume does not refresh it. A value of 15
		// gives the achievements title string followed by " (15%)".
		title.setText(getString(R.string.title_achievements) + " (" + AchievementsController.getInstance().getAchievementBonusPercentage() + "%)");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Copies the controller's list, so removing the bankruptcy entry below leaves the
		// controller's own list untouched.
		List<Achievement> achievements = new ArrayList<Achievement>(AchievementsController.getInstance().getAchievements());
		Achievement bankruptcy = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.award_bankruptcy_id);
		if (!bankruptcy.isAchieved()) {
			achievements.remove(bankruptcy);
		}
		ArrayAdapter<Achievement> arrayAdapter = new ArrayAdapter<Achievement>(this, R.layout.item_achievement, achievements) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				// A recycled row keeps the visibilities, backgrounds and texts of the item it
				// showed before. That is why each branch below sets both states instead of
				// changing only one.
				if (v == null) {
					LayoutInflater inflater = getLayoutInflater();
					v = inflater.inflate(R.layout.item_achievement, null);
				}
				Achievement achievement = getItem(position);

				ImageView image = (ImageView) v.findViewById(R.id.achievement_image);
				image.setImageResource(achievement.getImage());

				TextView text = (TextView) v.findViewById(R.id.achievement_name);
				text.setText(achievement.getTitle(), null);

				text = (TextView) v.findViewById(R.id.achievement_description);
				text.setText(achievement.getDescription(), null);

				int reward = achievement.getReward();
				// Achievements with no positive reward hide both the reward text and its icon; the
				// other branch shows them again, so a recycled row that hid them shows them.
				if (reward <= 0) {
					v.findViewById(R.id.acievement_reward).setVisibility(View.GONE);
					v.findViewById(R.id.acievement_reward_icon).setVisibility(View.GONE);
				} else {
					v.findViewById(R.id.acievement_reward).setVisibility(View.VISIBLE);
					v.findViewById(R.id.acievement_reward_icon).setVisibility(View.VISIBLE);
					if(achievement.isAchieved()) {
						v.findViewById(R.id.acievement_reward_icon).setBackgroundResource(R.drawable.check);
					} else {
						v.findViewById(R.id.acievement_reward_icon).setBackgroundResource(R.drawable.item_chip_small);
					}
				}

				TextView tv = (TextView) v.findViewById(R.id.achievement_status);
				// Achieved rows clear the status and reward text, use the selected row background
				// and hide the disabled overlay image. Other rows show the overlay, the plain
				// background and "+reward".
				if (achievement.isAchieved()) {
					tv.setText("");
					((TextView) v.findViewById(R.id.acievement_reward)).setText("");
					v.setBackgroundResource(R.drawable.table_row_selected);
					v.findViewById(R.id.achievement_image_disabled).setVisibility(View.GONE);
				} else {
					// Progress uses integer division and is shown only for goals above 1. For
					// example, value 3 of achieving value 8 gives 300 / 8 = 37, shown as "37%". A
					// goal of 1 or less shows no percent.
					if (achievement.getAchievingValue() > 1) {
						int percent = achievement.getValue() * 100 / achievement.getAchievingValue();
						tv.setText(percent + "%");
					} else {
						tv.setText("");
					}
					v.findViewById(R.id.achievement_image_disabled).setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.table_row);
					((TextView) v.findViewById(R.id.acievement_reward)).setText("+" + reward);
				}
				// The bankruptcy row stays GONE until it is achieved. Every other row is set
				// VISIBLE again, which undoes a GONE left on a recycled view.
				if (!getString(R.string.award_bankruptcy_id).equals(achievement.getId()) || achievement.isAchieved()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
				return v;
			}
		};

		achievementsList.setAdapter(arrayAdapter);
	}
}
