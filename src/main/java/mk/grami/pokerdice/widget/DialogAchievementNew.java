/*
 * Shows an unlocked achievement on top of the DialogMessage base: its icon, text and reward, a
 * spinning glow, a sound and a share button. The constructors only inflate the layout.
 * show(Achievement) must be used so that the achievement is stored and doSetupView() binds the
 * views, wires the buttons and loads the animation before show() starts the glow. Closing through
 * hide(), cancel() or dismiss() stops and resets the animation.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.Achievement;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.widget.CompositeButton;

/**
 * Dialog shown when an achievement is unlocked.
 * 
 * Displays the achievement, the reward it brought to the balance, and lets the player share it.
 */
public class DialogAchievementNew extends DialogMessage {

	Achievement achievement;
	View glowView;
	Animation animation;
	View view;
	Context context;
	
	public DialogAchievementNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		setupView(context);
	}

	public DialogAchievementNew(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setupView(context);
	}

	public DialogAchievementNew(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_achievement_unlocked_new, null, true);
		
		setContentView(view);
		this.view = view;
		setCancelable(true);

	}
	
	/**
	 * Needs achievement to be set first. Each run rebinds the views, replaces both click listeners
	 * and loads a fresh animation, so every display goes through it.
	 */
	public void doSetupView(){

		dialogTitle = (TextView)view.findViewById(R.id.message_title);

		dialogMessage = (TextView)view.findViewById(R.id.message_content);
		glowView = view.findViewById(R.id.daily_bonus_glow);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.achievement_icon);
		TextView viewName = (TextView)view.findViewById(R.id.achievement_name);
		TextView viewDescription = (TextView)view.findViewById(R.id.achievement_description);
		
		imageView.setImageResource(achievement.getImage());
		viewName.setText(achievement.getTitle());
		viewDescription.setText(achievement.getDescription());

		positiveButton = (CompositeButton)view.findViewById(R.id.daily_bonus_collect);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				onPositiveButtonClick(v);
			}
		});
				
		// Looked up on the dialog itself, which works because setupView already installed the
		// layout as the content view.
		TextView currentBalance = (TextView)findViewById(R.id.daily_balance_amount);
		TextView bonusAmount = (TextView)findViewById(R.id.daily_bonus_amount);
		TextView totalAmount = (TextView)findViewById(R.id.daily_total_amount);
		
		// The reward is already included in the stored balance
		int balance = SettingsManager.getInstance().getBalance();
		int bonus = achievement.getReward();
		// Shows the balance before the reward: with a stored balance of 1500 and a reward of 200,
		// the rows read 1300, +200 and 1500.
		currentBalance.setText(""+(balance-bonus));
		bonusAmount.setText("+"+bonus);
		totalAmount.setText(""+balance);
		
		CompositeButton buttonShare = (CompositeButton)view.findViewById(R.id.button_share);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share("i just unlocked  *"+achievement.getTitle()+"*");
			}
		});

		// Until this runs, animation and glowView are null, so calling show() straight after
		// construction fails at startAnimation.
		animation = AnimationUtils.loadAnimation(context, R.anim.spin_slow);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// The try lets closing go ahead even when the animation was never loaded.
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {}
	}
	
	@Override
	public void hide() {
		super.hide();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception e) {}
	}
	
	@Override
	public void show() {
		super.show();
		glowView.startAnimation(animation);
		
		// The effect follows the SoundManager setting; with effects off, nothing plays.
		SoundManager.getInstance().playSound(SoundManager.LUCK);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the dialog hides and the negative handler runs with a null view, so
        // the base handler never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            onNegativeButtonClick(null);
            return true;
        } else 
            return super.onKeyDown(keyCode, event);
    }

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}
	
	/**
	 * Order matters: the achievement must be stored before binding, and binding must come before
	 * show().
	 */
	public void show(Achievement achievement){
		setAchievement(achievement);
		doSetupView();
		show();
	}
	
	public void share(String message){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// The app_url string is appended after a blank line and app_name becomes the subject; the
		// chooser lets the user pick the target app.
		sendIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n"+context.getString(R.string.app_url));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		
		context.startActivity(Intent.createChooser(sendIntent, "Share"));
		
	}
}
