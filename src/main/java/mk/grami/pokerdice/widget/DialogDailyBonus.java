/*
 * Shows the daily bonus with a spinning glow and a sound, and credits the bonus when the dialog is
 * hidden. The constructor path builds everything in setupView. There the dialog previews the
 * balance before and after the bonus, whose size depends on which bonus items were bought. hide()
 * recomputes the bonus, passes it to SettingsManager.doRewardDailyBonus and then dismisses. As a
 * result, every path that hides the dialog, the collect button and the back key alike, grants the
 * reward.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.widget.CompositeButton;

/**
 * Special dialog for collection of daily bonuses.
 * 
 * Serves as a reminder and incentive for the player to reward him to open the application frequently per day.
 */
public class DialogDailyBonus extends DialogMessage {

	View glowView;
	Animation animation;
	Context context;
	
	public DialogDailyBonus(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		setupView(context);
	}

	public DialogDailyBonus(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setupView(context);
	}

	public DialogDailyBonus(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_daily_bonus_new, null, true);
		
		setContentView(view);

		dialogTitle = (TextView)view.findViewById(R.id.message_title);

		dialogMessage = (TextView)view.findViewById(R.id.message_content);
		glowView = view.findViewById(R.id.daily_bonus_glow);

		positiveButton = (CompositeButton)view.findViewById(R.id.daily_bonus_collect);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				onPositiveButtonClick(v);
			}
		});
				
		TextView currentBalance = (TextView)findViewById(R.id.daily_balance_amount);
		TextView bonusAmount = (TextView)findViewById(R.id.daily_bonus_amount);
		TextView totalAmount = (TextView)findViewById(R.id.daily_total_amount);
		
		int balance = SettingsManager.getInstance().getBalance();
		// Tiers: 100 by default, 250 with the first item and 500 with the second; the second check
		// runs last, so owning both gives 500.
		int bonus = 100;
		if (GameItemsController.getInstance().isItemPurchased(context.getString(R.string.item_daily_bonus_1_id)))
			bonus = 250;
		if (GameItemsController.getInstance().isItemPurchased(context.getString(R.string.item_daily_bonus_2_id)))
			bonus = 500;
			
		// With a balance of 1200 and only the first item owned, the rows read 1200, +250 and 1450.
		int total = balance + bonus;
		currentBalance.setText(""+balance);
		bonusAmount.setText("+"+bonus);
		totalAmount.setText(""+total);

		animation = AnimationUtils.loadAnimation(context, R.anim.spin_slow);
		
		setCancelable(true);
	}
	
	@Override
	public void cancel() {
		super.cancel();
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
			
			// Recomputed here rather than reused from setupView, so the credited amount follows
			// the purchase state at the moment of closing.
			int bonus = 100;
			if (GameItemsController.getInstance().isItemPurchased(context.getString(R.string.item_daily_bonus_1_id)))
				bonus = 250;
			if (GameItemsController.getInstance().isItemPurchased(context.getString(R.string.item_daily_bonus_2_id)))
				bonus = 500;
				
			// Inside the try, so an exception from the reward call is swallowed and the dismiss
			// below still runs.
			SettingsManager.getInstance().doRewardDailyBonus(bonus);
			
		} catch (Exception e) {}
		
		this.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		glowView.startAnimation(animation);
		
		// The effect follows the SoundManager setting; with effects off, nothing plays.
		SoundManager.getInstance().playSound(SoundManager.NEW_ROLL);		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls hide(), which credits the bonus, before the negative handler runs; the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            onNegativeButtonClick(null);
            return true;
        } else 
            return super.onKeyDown(keyCode, event);
    }
}
