/*
 * Runs a scripted poker-dice tutorial on top of the normal game screen by showing a fixed sequence
 * of tip panels. It presets the dice rolls and bet cap, builds the tip list once, then shows the
 * first tip. The index currentTip is shared: showTip displays the tip at that index, and hideTip
 * advances it when the player dismisses the panel. A tip either chains straight to the next tip or
 * waits until a game callback (roll complete, collect, challenge window) calls showTip again. Each
 * tip's preExecuteTip enables or disables controls so the player can only take the step being
 * taught.
 */
package mk.grami.pokerdice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.widget.WidgetChallengeDiceButton;
import mk.grami.widget.CompositeButton;

public class TutorialActivity extends GameActivity {

	/**
	 * One tutorial step, given as resource ids; showTip replaces a null title, button or image id
	 * with a default and skips a tip whose message is null.
	 */
	class TutorialTip {
		protected Integer titleTextId;
		protected Integer messageTextId;
		protected Integer imageId;
		protected Integer buttonTextId;
		/**
		 * Id of the view that hideTip animates with the teaser when this tip is dismissed,
		 * pointing the player to the control for the next step; null means no animation.
		 */
		protected Integer componentId;
		/**
		 * When true, dismissing the tip shows the next one at once; when false, the next tip waits
		 * for a game callback that calls showTip.
		 */
		protected Boolean nextTip = true;

		public TutorialTip(Integer titleText, Integer messageText, Integer imageResourceId, Integer buttonText, Integer componentId, Boolean nextTip) {
			super();
			this.titleTextId = titleText;
			this.messageTextId = messageText;
			this.imageId = imageResourceId;
			this.buttonTextId = buttonText;
			this.componentId = componentId;
			this.nextTip = nextTip;
		}
		
		/**
		 * Hook that showTip runs just before revealing the panel; the anonymous subclasses below
		 * override it to set which controls can be used.
		 */
		public void preExecuteTip() {}
	}

	/**
	 * Built once by init, in the order the tips are shown.
	 */
	List<TutorialTip> tutorialTips = new ArrayList<TutorialTip>();
	/**
	 * Index of the tip being shown or shown next; only hideTip and showTip's skip branch advance
	 * it.
	 */
	int currentTip = 0;
	Animation animationTeaser;

	ImageView imageView;
	TextView titleView;
	TextView messageView;
	View tipView;
	CompositeButton button;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// preset rolls for the tutorial
		int[] rollResult = new int[] { 6, 6, 4, 1, 2, 6, 3, 3, 5, 2, 5, 1, 5, 5, 2, 2, 2, 4, 6, 5, 4 };
		// GameObject.rolls is static, so this fixed sequence replaces the rolls for the whole
		// game, and the scripted steps below rely on this order.
		GameObject.rolls = rollResult;
		GameObject.maxBetValue = 25;
	
		// Played by hideTip on the dismissed tip's componentId view.
		animationTeaser = AnimationUtils.loadAnimation(this, R.anim.teaser);
		
		// init must run first because showTip reads the tip list and hideTip uses the tipView
		// field that init sets.
		init();
		showTip(0);
	}

	private void init() {
		// Guard so the view fields are cached and the tips added only while the list is empty.
		if (tutorialTips.size() < 1) {
			currentTip = 0;
			tipView = findViewById(R.id.tutorial_holder);
			titleView = (TextView) tipView.findViewById(R.id.tutorial_title);
			messageView = (TextView) tipView.findViewById(R.id.tutorial_text);
			button = (CompositeButton) tipView.findViewById(R.id.tutorial_button);
			imageView = (ImageView) tipView.findViewById(R.id.tutorial_image);
			
			
			// First press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_1,
					R.string.tip_message_1, 
					R.drawable.tutorial_image, 
					R.string.tip_button_next, 
					null, true));
			// With nextTip false, this tip stays until the player presses the teased roll button;
			// onRollComplete then shows the next tip after one second.
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_2,
					R.string.tip_message_2, 
					R.drawable.tutorial_image, 
					R.string.tip_button_ok, 
					R.id.roll_button, false) {
				@Override
				public void preExecuteTip() {
					findViewById(R.id.button_collect).setEnabled(false);
				}
			});
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_4,
					R.string.tip_message_4, 
					R.drawable.r_6_1, 
					R.string.tip_button_ok, 
					null, false) {
				@Override
				public void preExecuteTip() {
					diceViews[0].setAvailable(true);
					diceViews[1].setAvailable(true);
					// Gamble and collect stay disabled so the player can only finish the roll the
					// tip describes.
					findViewById(R.id.button_gamble).setEnabled(false);
					findViewById(R.id.button_collect).setEnabled(false);
				}
			});
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_5,
					R.string.tip_message_5, 
					R.drawable.tutorial_roll_indicator, 
					R.string.tip_button_ok, 
					R.id.button_collect, false) {
				@Override
				public void preExecuteTip() {
					findViewById(R.id.button_collect).setEnabled(true);
					findViewById(R.id.button_gamble).setEnabled(false);
				}
			});

			// Second press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_6,
					R.string.tip_message_6, 
					R.drawable.tutorial_bet, 
					R.string.tip_button_ok, 
					R.id.roll_button, false));
			
			// Third Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_3,
					R.string.tip_message_3, 
					R.drawable.tutorial_scoring_table, 
					R.string.tip_button_ok, 
					null, false) {
				@Override
				public void preExecuteTip() {
					findViewById(R.id.button_collect).setEnabled(false);
					diceViews[0].setAvailable(true);
					diceViews[2].setAvailable(true);
					diceViews[4].setAvailable(true);
				}
			});
			
			// Fourth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_7,
					R.string.tip_message_7, 
					null, 
					R.string.tip_button_next_tip, 
					null, true));
			// The tip before this one chains here on dismissal; this one then waits for the gamble
			// button it teases.
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_8,
					R.string.tip_message_8, 
					null, 
					R.string.tip_button_ok, 
					R.id.button_gamble, false) {
				@Override
				public void preExecuteTip() {
					findViewById(R.id.button_collect).setEnabled(false);
					findViewById(R.id.button_gamble).setEnabled(true);
					// Restarts the challenge widget's index at 0 and gives it fixed rolls, as
					// onCreate does for the dice.
					WidgetChallengeDiceButton.currentRoll = 0;
					WidgetChallengeDiceButton.rolls = new int[] { 17, 12 };
				}
			});
			
			// Fifth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_9,
					R.string.tip_message_9, 
					R.drawable.tutorial_double_red_or_black, 
					R.string.tip_button_ok, 
					R.id.challenge_red, false) {
				@Override
				public void preExecuteTip() {
					// Every challenge control except challenge_red, this tip's componentId, is
					// disabled, leaving red as the only choice.
					findViewById(R.id.challenge_black).setEnabled(false);
					findViewById(R.id.challenge_spades).setEnabled(false);
					findViewById(R.id.challenge_clubs).setEnabled(false);
					findViewById(R.id.challenge_diamonds).setEnabled(false);
					findViewById(R.id.challenge_hearts).setEnabled(false);
					findViewById(R.id.challenge_close).setEnabled(false);
					findViewById(R.id.challenge_collect).setEnabled(false);
				}
			});
			
			// Sixth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_10,
					R.string.tip_message_10, 
					R.drawable.tutorial_double_suite, 
					R.string.tip_button_next_tip, 
					null, true) {
				@Override
				public void preExecuteTip() {
					// Only challenge_collect stays enabled, and nextTip is true, so the next tip
					// appears at once with the same control states.
					findViewById(R.id.challenge_black).setEnabled(false);
					findViewById(R.id.challenge_red).setEnabled(false);
					findViewById(R.id.challenge_clubs).setEnabled(false);
					findViewById(R.id.challenge_diamonds).setEnabled(false);
					findViewById(R.id.challenge_hearts).setEnabled(false);
					findViewById(R.id.challenge_spades).setEnabled(false);
					findViewById(R.id.challenge_close).setEnabled(false);
					findViewById(R.id.challenge_collect).setEnabled(true);
				}
			});
			
			// Seventh Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_11,
					R.string.tip_message_11, 
					null, 
					R.string.tip_button_ok, 
					R.id.challenge_close, false) {
				@Override
				public void preExecuteTip() {
					findViewById(R.id.challenge_black).setEnabled(false);
					findViewById(R.id.challenge_red).setEnabled(false);
					findViewById(R.id.challenge_clubs).setEnabled(false);
					findViewById(R.id.challenge_diamonds).setEnabled(false);
					findViewById(R.id.challenge_hearts).setEnabled(false);
					findViewById(R.id.challenge_spades).setEnabled(false);
					findViewById(R.id.challenge_close).setEnabled(false);
					findViewById(R.id.challenge_collect).setEnabled(true);
				}
			});
			
			// Eighth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_12,
					R.string.tip_message_12, 
					R.drawable.tutorial_flush, 
					R.string.tip_button_next, 
					null, true));
			// Like the tip before it and every tip after it, this one chains on dismissal, so the
			// rest of the tutorial is read without any game action.
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_13,
					R.string.tip_message_13, 
					R.drawable.tutorial_flush_ok, 
					R.string.tip_button_next, 
					null, true));
			
			// Ninth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_16,
					R.string.tip_message_16, 
					R.drawable.tutorial_jackpot, 
					R.string.tip_button_next, 
					null, true));
			
			// Tenth Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_17,
					R.string.tip_message_17, 
					R.drawable.tutorial_jackpot, 
					R.string.tip_button_next, 
					null, true));
			
			// Eleventh Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_18,
					R.string.tip_message_18, 
					R.drawable.tutorial_royal_flush, 
					R.string.tip_button_next, 
					null, true));
			
			// Last Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_21,
					R.string.tip_message_21, 
					R.drawable.tutorial_image, 
					R.string.tip_button_end, 
					null, true) {
				@Override
				public void preExecuteTip() {
					Achievement achievement = AchievementsController.getInstance().getAchievementForAwardIdentifier(R.string.achievement_graduation);
					// Unlocks and shows the dialog only on the first completion; when the tutorial
					// is replayed, both steps are skipped.
					if (!achievement.isAchieved()) {
						AchievementsController.getInstance().unlockAchievement(achievement);
						dialogAchievement.setAchievement(achievement);
						dialogAchievement.doSetupView();
						dialogAchievement.show();
					}
				}
			});
			// Ultimate Press
			tutorialTips.add(new TutorialTip(
					R.string.tip_title_22,
					R.string.tip_message_22, 
					R.drawable.tutorial_image, 
					R.string.tip_button_next, 
					null, true) {
				@Override
				public void preExecuteTip() {
					// Runs as soon as the previous tip is dismissed and closes the activity; the
					// rest of showTip still runs afterwards.
					finish();	
				}
			});
		}
	}
	
	/**
	 * Fills the panel from the tip at currentTip, runs its hook, then makes the panel visible
	 * after tipDelay milliseconds without changing currentTip; for example, onRollComplete with
	 * currentTip 2 shows tip 2 one second after the roll ends.
	 */
	private void showTip(long tipDelay) {
		
		// Once the index passes the last tip, calls do nothing.
		if (currentTip < tutorialTips.size()) {
			
			TutorialTip tip = tutorialTips.get(currentTip);
			
			// Final locals are looked up again here so the anonymous AsyncTask can capture
			// tipView.
			final View tipView = findViewById(R.id.tutorial_holder);
			
			final TextView titleView = (TextView) tipView.findViewById(R.id.tutorial_title);
			final TextView messageView = (TextView) tipView.findViewById(R.id.tutorial_text);
			final CompositeButton button = (CompositeButton) tipView.findViewById(R.id.tutorial_button);
			final ImageView imageView = (ImageView) tipView.findViewById(R.id.tutorial_image);
			
			// Update the tip
			
			// 1. View the title
			if (tip.titleTextId != null) {
				titleView.setText(tip.titleTextId);
			} else {
				titleView.setText(R.string.title_tutorial);
			}
			
			// 2. View the text
			if (tip.messageTextId != null) {
				
				messageView.setText(tip.messageTextId);
				
				// 3. The button text
				if (tip.buttonTextId != null) {
					button.setText(tip.buttonTextId);
				} else {
					button.setText(R.string.button_close);
				}
				
				// 4. The tip image
				if (tip.imageId != null) {
					imageView.setImageResource(tip.imageId);
				} else {
					imageView.setImageResource(R.drawable.tutorial_image);
				}
				
				// Runs on the UI thread before the delay, so control states change before the
				// panel appears.
				tip.preExecuteTip();
				// Show the tip
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						
						if (tipDelay != 0) {
							try {
								Thread.sleep(tipDelay);
							} catch (InterruptedException e) {
							}
						}
						
						return null;
					}
	
					// Runs back on the UI thread after the wait, where changing view visibility is
					// allowed.
					@Override
					protected void onPostExecute(String result) {
						// Show the tip panel
						tipView.setVisibility(View.VISIBLE);
					}
					
				}.execute(new String[0]);
			} else {
				// A tip without a message is skipped: nothing is shown and the index moves on, so
				// the next tip waits for another showTip call.
				messageView.setText("");
				currentTip++;
			}
		}
	}
	
	/**
	 * Dismisses the current panel; it is called from the panel button and, with a null view, from
	 * onBackPressed, so the view argument is not read.
	 */
	public void hideTip(View view) {
		tipView.setVisibility(View.GONE);
		
		// Read before the increment so componentId and nextTip come from the tip just dismissed.
		TutorialTip tip = tutorialTips.get(currentTip);
		if (tip.componentId != null) {
			View v = findViewById(tip.componentId);
			if (v != null) {
				v.startAnimation(animationTeaser);
			}
		}
		
		// Advanced even when the next tip is not shown yet, so the next game callback shows the
		// following tip.
		currentTip++;
		if (tip != null && tip.nextTip) {
			showTip(0);
		}
	}

	@Override
	public void onChallengeRollComplete() {
		super.onChallengeRollComplete();
		// Each game event that ends a tutorial step shows the next tip, waiting a second after a
		// roll and showing it at once after collecting.
		showTip(1000);
	}

	@Override
	public void onRollComplete() {
		super.onRollComplete();
		showTip(1000);
	}

	@Override
	public void onCollectClick(View view) {
		super.onCollectClick(view);
		showTip(0);
	}

	@Override
	public void onBackPressed() {
		// While a tip is visible, back acts as its dismiss button instead of leaving the activity.
		if (tipView.getVisibility() == View.VISIBLE) {
			hideTip(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void showChallengeWindow(View view) {
		super.showChallengeWindow(view);
		// Opening the challenge window also shows the next tip after one second.
		showTip(1000);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
