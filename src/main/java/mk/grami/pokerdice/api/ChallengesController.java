/*
 * Holds a shared list of challenges with an id-keyed map, and tests whether a round's net winnings
 * reach a challenge's target. initialize opens the "challenge" preferences file and indexes only
 * what is in the list at that moment, so challenges added later through getChallenges are not
 * found by getChallenge.
 */
package mk.grami.pokerdice.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChallengesController {
    private static ChallengesController instance = new ChallengesController();
    SharedPreferences settings;
    private Map<String, Challenge> challengeMap = new HashMap<String, Challenge>();
    private List<Challenge> challenges = new ArrayList<>();
    public Achievement latestAchievedAward = null;

    public static ChallengesController getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        settings = context.getSharedPreferences("challenge", Context.MODE_PRIVATE);

        for (Challenge challenge : challenges) {
            challengeMap.put(challenge.getId(), challenge);
        }
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }

    public Challenge getChallenge(String id) {
        return challengeMap.get(id);
    }

    /**
     * Net gain is won minus bet; with bet 100 and won 350 the gain is 250, which completes a
     * target of 250 because the test is inclusive.
     */
    public boolean isChallengeComplete(int bet, int won, Challenge challenge) {
        int amount = won - bet;
        return (amount >= challenge.getTargetAmount());
    }
}
