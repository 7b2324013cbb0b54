/*
 * Lists the challenges from ChallengesController and opens a DialogChallenge for the one that is
 * tapped. The adapter is rebuilt in onResume, so changes in challenge availability made while away
 * show on return. Each row shows the icon, name, description, reward and cost. A lock icon
 * replaces the challenge image when the challenge is not available.
 */
package mk.grami.pokerdice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mk.grami.pokerdice.api.Challenge;
import mk.grami.pokerdice.api.ChallengesController;
import mk.grami.pokerdice.widget.DialogChallenge;

public class ChallengesActivity extends AbstractActivity {

	/**
	 * Held as a raw AdapterView, so the layout may use any AdapterView subclass for
	 * challenges_list.
	 */
	protected AdapterView challengeList;

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.activity_challenges);
		challengeList = (AdapterView) findViewById(R.id.challenges_list);
	}

	@Override
	protected void onResume() {
		super.onResume();

		List<Challenge> challenges = ChallengesController.getInstance().getChallenges();
		ArrayAdapter<Challenge> arrayAdapter = new ArrayAdapter<Challenge>(this, R.layout.item_challenge_horizontal, challenges) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater inflater = getLayoutInflater();
					v = inflater.inflate(R.layout.item_challenge_horizontal, null);
				}

				// Keeps the row itself from consuming taps, so the list's item click listener
				// receives them.
				v.setClickable(false);
				Challenge challenge = getItem(position);

				if(challenge.isAvailable()){
					ImageView image = (ImageView) v.findViewById(R.id.challenge_icon);
					image.setImageResource(challenge.getImageId());
				} else {
					ImageView image = (ImageView) v.findViewById(R.id.challenge_icon);
					image.setImageResource(R.drawable.lock);
				}

				TextView text = (TextView) v.findViewById(R.id.challenge_name);
				text.setText(challenge.getName(), null);

				text = (TextView) v.findViewById(R.id.challenge_description);
				text.setText(challenge.getDescription(), null);

				text = (TextView) v.findViewById(R.id.challenge_reward);
				// Reward and cost are ints, turned into text by concatenating them with an empty
				// string.
				text.setText(challenge.getReward() + "", null);

				text = (TextView) v.findViewById(R.id.challenge_cost);
				text.setText(challenge.getCost() + "", null);


				// The listener belongs to the whole list, and each getView call replaces it with
				// an equivalent one. It reads the challenge from the list at the tapped position,
				// not from the row being drawn here.
				challengeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Challenge challenge = (Challenge) challengeList.getItemAtPosition(position);
						DialogChallenge dialog = new DialogChallenge(challenge, ChallengesActivity.this);
						dialog.show();
					}
				});
				return v;
			}
		};

		challengeList.setAdapter(arrayAdapter);
	}
}
