/*
 * Keeps one shared registry of achievements, built by initialize, indexed by the string id each
 * Achievement reports, and stores each one's progress counter as an int in shared preferences
 * under ACHIEVEMENT_PREFIX plus that id. initialize must run before any method that reads settings
 * or the map: it fills the list, then maps each entry and restores its saved value.
 * unlockAchievement advances progress one step, saves it, reports it to Google Play Games, and on
 * completion adds the reward to the balance held by SettingsManager and records the achievement in
 * latestAchievedAward. getNextAchievement and getAchievementBonusPercentage read only the
 * in-memory list.
 */
package mk.grami.pokerdice.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.grami.pokerdice.GameApplication;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.util.SettingsManager;

public class AchievementsController {
    public final static String PREFERENCES_NAME = "POKER_DICE_CHALLENGE";
    /**
     * Joined with an achievement id to form its preference key, so changing it makes every stored
     * progress value load as 0.
     */
    public final static String ACHIEVEMENT_PREFIX = "ACHIEVENENT_";
    /**
     * Created eagerly, but settings stays null until initialize is called.
     */
    private static AchievementsController achievementsController = new AchievementsController();
    SharedPreferences settings;
    /**
     * Keyed by getId(); if two entries share an id, the later one replaces the earlier here while
     * the list keeps both.
     */
    private Map<String, Achievement> achievementsMap = new HashMap<>();
    private List<Achievement> achievements = new ArrayList<>();
    /**
     * Set only by unlockAchievement when a call completes an achievement, and never cleared in
     * this class.
     */
    public Achievement latestAchievedAward = null;


    public static AchievementsController getInstance() {
        return achievementsController;
    }

    /**
     * Each call appends the full default set again, so it is meant to run once per process.
     */
    public void initialize(Context context) {
        settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        //some default achievements
        try {

            achievements.add(new Achievement(context, R.string.achievement_graduation, R.drawable.award_graduation, R.string.award_graduation_title, R.string.award_graduation_description, 50, 1));

            achievements.add(new Achievement(context, R.string.achievement_hospitality, R.drawable.award_hospitality, R.string.award_hospitality_title, R.string.award_hospitality_description, 1000, 50));

            achievements.add(new Achievement(context, R.string.achievement_party_animal, R.drawable.award_party_animal, R.string.award_party_animal_title, R.string.award_party_animal_description, 5000, 250));

            achievements.add(new Achievement(context, R.string.achievement_rock_star, R.drawable.award_rock_star, R.string.award_rock_star_title, R.string.award_rock_star_description, 10000, 1000));


            achievements.add(new Achievement(context, R.string.achievement_poker_clubs_member, R.drawable.award_clubs, R.string.award_clubs_title, R.string.award_clubs_description, 1000, 1000));

            achievements.add(new Achievement(context, R.string.achievement_diamond_collector, R.drawable.award_diamonds, R.string.award_diamonds_title, R.string.award_diamonds_description, 2500, 2500));

            achievements.add(new Achievement(context, R.string.achievement_king_of_hearts, R.drawable.award_hearts, R.string.award_hearts_title, R.string.award_hearts_description, 5000, 5000));

            achievements.add(new Achievement(context, R.string.achievement_ace_of_spades, R.drawable.award_spades, R.string.award_spades_title, R.string.award_spades_description, 10000, 10000));


            achievements.add(new Achievement(context, R.string.achievement_flush, R.drawable.award_flush, R.string.award_flush_title, R.string.award_flush_description, 5000, 500));


            achievements.add(new Achievement(context, R.string.achievement_5_x_jacks, R.drawable.award_jacks, R.string.award_5_x_jacks_title, R.string.award_5_x_jacks_description, 500, 5));

            achievements.add(new Achievement(context, R.string.achievement_5_x_queens, R.drawable.award_queens, R.string.award_5_x_queens_title, R.string.award_5_x_queens_description, 1000, 10));

            achievements.add(new Achievement(context, R.string.achievement_5_x_kings, R.drawable.award_kings, R.string.award_5_x_kings_title, R.string.award_5_x_kings_description, 1500, 15));

            achievements.add(new Achievement(context, R.string.achievement_5_x_aces, R.drawable.award_aces, R.string.award_5_x_aces_title, R.string.award_5_x_aces_description, 2500, 20));

            achievements.add(new Achievement(context, R.string.achievement_lucky, R.drawable.award_luck_1, R.string.award_lucky_title, R.string.award_lucky_description, 500, 1));

            achievements.add(new Achievement(context, R.string.achievement_so_lucky, R.drawable.award_luck_2, R.string.award_so_lucky_title, R.string.award_so_lucky_description, 2500, 1));

            achievements.add(new Achievement(context, R.string.achievement_challenger, R.drawable.award_challenger, R.string.award_challenger_title, R.string.award_challenger_description, 500, 1));

            achievements.add(new Achievement(context, R.string.award_bankruptcy_id, R.drawable.award_bankruptcy, R.string.award_bankruptcy_title, R.string.award_bankruptcy_description, 200, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This loop runs even when a constructor above threw, so only the achievements added
        // before the failure get mapped and restored.
        for (Achievement achievement : achievements) {
            achievementsMap.put(achievement.getId(), achievement);
            // Loads the stored counter, or 0 when nothing was saved for this id yet.
            achievement.setValue(loadAchievementValue(achievement));
        }
    }

    /**
     * Resolves the resource id to its text through the application context and looks that text up
     * as a map key; returns null when no achievement is registered under it.
     */
    public Achievement getAchievementForAwardIdentifier(int achievementId) {
        Context context = GameApplication.getInstance().getApplicationContext();
        String achievementString = context.getString(achievementId);
        return achievementsMap.get(achievementString);
    }

    public Achievement getAchievementForAwardIdentifier(String achievementId) {
        return achievementsMap.get(achievementId);
    }

    public List<Achievement> getAchievements() {
        return achievements;
    }

    public void unlockAchievements() {
    }

    /**
     * Counts achieved entries and returns them as an integer percentage of the list, truncated;
     * with 17 entries and 5 achieved, 5 * 100 / 17 gives 29. Multiplying before dividing keeps the
     * result from truncating to 0.
     */
    public int getAchievementBonusPercentage() {
        int percentageRewards = 0;
        int max = achievements.size();

        for (Achievement achievement : achievements) {
            if (achievement.isAchieved()) {
                percentageRewards++;
            }
        }
        percentageRewards = percentageRewards * 100 / max;
        return percentageRewards;
    }

    /**
     * Returns true only on the call that completes the achievement; an already achieved one is
     * left untouched and gives false. Failures from the Play Games calls are swallowed, so local
     * progress and the balance still update when those calls fail.
     */
    public boolean unlockAchievement(Achievement achievement) {
        boolean returnValue = false;

        if (!achievement.isAchieved()) {
            achievement.incrementValue();

            // Only multi-step achievements mirror each step to Play Games as an increment;
            // single-step ones are reported only through the unlock below.
            if (achievement.getAchievingValue() > 1) {
                try {
                    Games.Achievements.increment(GameApplication.getInstance().mGoogleApiClient, achievement.getId(), 1);
                } catch (Exception ex) {

                }
            }
            // Saved on every step, not just on completion, so partial progress survives a restart.
            saveAchievementValue(achievement);

            if (achievement.isAchieved()) {
                returnValue = true;

                int reward = achievement.getReward();

                try {
                    Games.Achievements.unlock(GameApplication.getInstance().mGoogleApiClient, achievement.getId());
                } catch (Exception ex) {
                }

                // Reads the balance, adds the reward and writes the sum back.
                int balance = SettingsManager.getInstance().getBalance();
                balance += reward;
                SettingsManager.getInstance().saveBalance(balance);

                latestAchievedAward = achievement;
            }
        }
        return returnValue;
    }

    /**
     * commit() writes synchronously, so the value is on disk when this returns.
     */
    public void saveAchievementValue(Achievement achievement) {
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(ACHIEVEMENT_PREFIX + achievement.getId(), achievement.getValue());

        editor.commit();
    }

    public int loadAchievementValue(Achievement achievement) {
        return loadAchievementValue(achievement.getId());
    }

    /**
     * Returns 0 when no value is stored under the prefixed key.
     */
    public int loadAchievementValue(String id) {
        return settings.getInt(ACHIEVEMENT_PREFIX + id, 0);
    }

    /**
     * Sorts a copy, so the order of the shared list is unchanged. Because the comparator puts
     * unachieved entries first, an achieved head means every entry is achieved, and then the ace
     * of spades achievement is returned instead.
     */
    public Achievement getNextAchievement() {
        List<Achievement> achs = new ArrayList<>(achievements);
        Collections.sort(achs, new AchievementComparator());

        Achievement ach = achs.get(0);
        if (ach.isAchieved()) {
            ach = getAchievementForAwardIdentifier(R.string.achievement_ace_of_spades);
        }
        return ach;
    }

    /**
     * Unachieved achievements sort first; then multi-step ones before single-step ones, and among
     * multi-step ones higher percentage progress comes first, e.g. 250/1000 gives 25 and sorts
     * ahead of 100/1000, which gives 10.
     */
    class AchievementComparator implements Comparator<Achievement> {

        @Override
        public int compare(Achievement lhs, Achievement rhs) {

            // Integer percentages that truncate, e.g. 1 of 3 gives 33.
            int p1 = lhs.getValue() * 100 / lhs.getAchievingValue();
            int p2 = rhs.getValue() * 100 / rhs.getAchievingValue();

            if (lhs.isAchieved() && !rhs.isAchieved()) {
                return 1;
            } else if (!lhs.isAchieved() && rhs.isAchieved()) {
                return -1;
            } else if (lhs.getAchievingValue() == 1 || rhs.getAchievingValue() == 1) {
                // Boolean.compare orders false before true, so the single-step side sorts after;
                // when both are single-step it returns 0, and Collections.sort, being stable,
                // keeps their list order.
                return Boolean.compare(lhs.getAchievingValue() == 1, rhs.getAchievingValue() == 1);
            }
            return p2 - p1;
        }
    }
}
