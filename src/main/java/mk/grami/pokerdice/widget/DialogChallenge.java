/*
 * Presents one challenge's icon, text, bet limits, reward and cost, and starts the challenge on
 * request. The cancel button only dismisses. The play button rebuilds the shared static GameObject
 * state for a single human player using the challenge's limits and targets, takes the cost from
 * the saved balance and opens GameActivity. Play is enabled only when the challenge reports itself
 * available.
 */
package mk.grami.pokerdice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import mk.grami.pokerdice.GameActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.Challenge;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.PlayerHuman;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.widget.CompositeButton;

/**
 * Lets the player view the details of a given challenge.
 * 
 * If the player chooses to do the challenge, the appropriate UI and game objects will be set-up.
 */
public class DialogChallenge extends Dialog{
	
	Challenge challenge;
	
	public DialogChallenge(Challenge challenge, Context context, int theme){
		super(context, theme);
		this.challenge = challenge;
		setupView(context);
	}
	
	public DialogChallenge(Challenge challenge, Context context){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.challenge = challenge;
		setupView(context);
	}
	
	private void setupView(final Context context){
		
		Window window= getWindow();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_chalenge, null, true);
		// A null inflation result falls back to the item_challenge layout, which needs the same
		// ids for the lookups below to succeed.
		if (view == null)
			view = getLayoutInflater().inflate(R.layout.item_challenge, null);
		view.setClickable(false);
		
		ImageView image = (ImageView)view.findViewById(R.id.challenge_icon);
		image.setImageResource(challenge.getImageId());
		
		TextView textViewName = (TextView)view.findViewById(R.id.challenge_name);
		textViewName.setText(challenge.getName(), null);
		
		TextView textViewDesc = (TextView)view.findViewById(R.id.challenge_description);
		textViewDesc.setText(challenge.getDescription(), null);
		
		TextView textViewMinBet = (TextView)view.findViewById(R.id.challenge_bet_min);
		textViewMinBet.setText(""+challenge.getMinBet(), null);
		
		TextView textViewMaxBet = (TextView)view.findViewById(R.id.challenge_bet_max);
		textViewMaxBet.setText(""+challenge.getMaxBet(), null);
		
		TextView textViewReward = (TextView)view.findViewById(R.id.challenge_reward);
		textViewReward.setText(""+challenge.getReward(), null);
		
		TextView textViewCost = (TextView)view.findViewById(R.id.challenge_cost);
		textViewCost.setText(""+challenge.getCost(), null);
		
		
		CompositeButton buttonCancel = (CompositeButton)view.findViewById(R.id.negative_button);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		
		CompositeButton buttonPlay = (CompositeButton)view.findViewById(R.id.positive_button);
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Earlier players are cleared, so the challenge is played by exactly one human,
				// named with the stored offline username.
				GameObject.clearPlayerList();
				GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
				GameObject.newGame();
				
				// These fields are written after newGame(), so the challenge's targets and bet
				// range replace whatever values they held before; the game stake is set to zero.
				GameObject.winTargetScore = challenge.getTargetAmount();
				GameObject.winTargetTurns = challenge.getNumberOfRounds();
				GameObject.winTargetGameStake = 0;
				GameObject.minBetValue = challenge.getMinBet();
				GameObject.maxBetValue = challenge.getMaxBet();
				
				GameObject.setChallenge(challenge);
				
				dismiss();
				
				int currentBalance = SettingsManager.getInstance().getBalance();
				// The cost is charged up front, before the game starts; for example, a balance of
				// 1000 and a cost of 150 saves 850.
				SettingsManager.getInstance().saveBalance(currentBalance - challenge.getCost());
				
				Intent intent = new Intent(context, GameActivity.class);
				context.startActivity(intent);
			}
		});
		// setSelected mirrors setEnabled, so the button's selected look tracks whether it can be
		// pressed.
		if (challenge.isAvailable()){
			buttonPlay.setEnabled(true);
			buttonPlay.setSelected(true);
		}
		else{
			buttonPlay.setEnabled(false);
			buttonPlay.setSelected(false);
		}
		
		// The content view is set last, once every child is bound and wired.
		setContentView(view);

	}
	
	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
