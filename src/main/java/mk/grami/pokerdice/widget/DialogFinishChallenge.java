/*
 * Shows the end-of-daily-challenge result screen: the amount won, an achievement bonus added to
 * it, the total, a share action, a leaderboard shortcut and a five-row score table. The
 * constructors inflate the layout and load the spin and row-entry animations. doSetupView then
 * wires the buttons and fills in the amounts. show starts the glow spin, plays a sound and calls
 * reloadScores, which fetches leaderboard entries when signed in or builds one local row
 * otherwise; both routes end in doUpdateScores. Closing by button or back key hides and dismisses
 * the dialog, then either flags the game activity to end and show an ad, or finishes the host
 * activity.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.List;

import mk.grami.pokerdice.AbstractActivity;
import mk.grami.pokerdice.GameActivity;
import mk.grami.pokerdice.GameApplication;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.AchievementsController;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.widget.CompositeButton;

public class DialogFinishChallenge extends DialogMessage {

    /**
     * Host activity, typed as AbstractActivity so the sign-in check, finish, string lookups and
     * activity launches can be called directly.
     */
    AbstractActivity context;
    /**
     * Inflated root; the close button, glow view, share and leaderboard buttons and the score
     * table are looked up through it.
     */
    View            view;

    public DialogFinishChallenge(AbstractActivity context) { super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        setupView(context);
    }

    public DialogFinishChallenge(AbstractActivity context, int theme) {
        super(context, theme);
        this.context = context;
        setupView(context);
    }

    public DialogFinishChallenge(AbstractActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setupView(context);
    }

    /**
     * Assigned only in doSetupView, but show starts its animation, so doSetupView must run before
     * show.
     */
    View glowView;

    private void setupView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_finish, null, true);
        setContentView(view);
        this.view = view;

        // A single spin animation drives the glow view; cancel, dismiss and hide each stop and
        // rewind it.
        animation = AnimationUtils.loadAnimation(context, R.anim.spin_slow);

        // There are five entry animations, one per leaderboard row index 0 to 4. doUpdateScores
        // starts enter[index] on row index, so this array must stay as long as that method's
        // five-row loop.
        enter[0] = AnimationUtils.loadAnimation(context, R.anim.enter_row_1);
        enter[1] = AnimationUtils.loadAnimation(context, R.anim.enter_row_2);
        enter[2] = AnimationUtils.loadAnimation(context, R.anim.enter_row_3);
        enter[3] = AnimationUtils.loadAnimation(context, R.anim.enter_row_4);
        enter[4] = AnimationUtils.loadAnimation(context, R.anim.enter_row_5);


        setCancelable(true);
    }

    Animation animation;
    Animation[] enter = new Animation[5];

    /**
     * Must be called before show. The bonus uses integer percent math: with 15 percent and a win
     * of 250, the bonus is 3750 / 100 = 37 and the total shown is 287.
     */
    public void doSetupView(int bet, int win) {
        glowView = view.findViewById(R.id.view_glow);
        positiveButton = (CompositeButton)view.findViewById(R.id.close_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // hide runs before dismiss; both overrides below stop the spin animation.
                hide();
                dismiss();
                // Inside the game screen the dialog only shows an ad and marks the game as ended;
                // from any other activity it finishes that activity.
                if (context instanceof GameActivity) {
                    ((GameActivity)context).showAd();
                    ((GameActivity)context).endGame = true;
                } else {
                    context.finish();
                }
            }
        });

        // These lookups go through the dialog rather than view, which works because setupView
        // already called setContentView.
        TextView bonusView = (TextView)findViewById(R.id.daily_balance_amount);
        TextView wonView = (TextView)findViewById(R.id.daily_bonus_amount);
        TextView totalView = (TextView)findViewById(R.id.daily_total_amount);
        TextView achievementBonusLabelView = (TextView)findViewById(R.id.achievement_bonus_label);

        int achievementPercentage = AchievementsController.getInstance().getAchievementBonusPercentage();
        int bonus = achievementPercentage * win / 100;
        wonView.setText("" + win);
        bonusView.setText("+" + bonus);
        totalView.setText("" + (win + bonus));
        achievementBonusLabelView.setText(context.getString(R.string.text_achievement_bonus, achievementPercentage + "%"));

        View shareButton = view.findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared text carries the raw win, not the bonus-inclusive total.
                share("I just scored " + win + " points on daily challenge*");
            }
        });

        View leaderboardButton = view.findViewById(R.id.button_leaderboards);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sign-in is checked again on each click, so while signed out the click does
                // nothing. 555 is the request code handed back to the host's onActivityResult.
                if (context.isSignedIn()) {
                    context.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(GameApplication.getInstance().mGoogleApiClient, context.getString(R.string.leaderboard_daily_challenge)), 555);
                }
            }
        });
        // Visibility is decided only here, so signing in while the dialog is open shows the button
        // only after doSetupView runs again.
        if (context.isSignedIn()) {
            leaderboardButton.setVisibility(View.VISIBLE);
        } else {
            leaderboardButton.setVisibility(View.GONE);
        }

    }

    /**
     * Stops and rewinds the glow spin once the dialog closes. Any exception from the animation
     * calls is swallowed so that closing cannot fail on it.
     */
    @Override
    public void cancel() {
        super.cancel();
        try{
            animation.cancel();
            animation.reset();
        } catch (Exception ex) {

        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        try{
            animation.cancel();
            animation.reset();
        } catch (Exception ex) {

        }
    }
    @Override
    public void hide() {
        super.hide();
        try{
            animation.cancel();
            animation.reset();
        } catch (Exception ex) {

        }
    }
    /**
     * Relies on glowView from doSetupView. Every show also reloads the score table.
     */
    @Override
    public void show() {
        super.show();
        glowView.startAnimation(animation);
        SoundManager.getInstance().playSound(SoundManager.LUCK);
        reloadScores();
    }

    /**
     * The back key repeats the close button's steps and reports the event as handled; other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            dismiss();
            if (context instanceof GameActivity) {
                ((GameActivity)context).showAd();
                ((GameActivity)context).endGame = true;
            } else {
                context.finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Sends a plain-text ACTION_SEND through a chooser. The app link from resources is appended
     * after a blank line, and the app name goes in the subject.
     */
    public void share(String shareBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + context.getString(R.string.app_url));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }


    /**
     * Display-only row model. Every field is a preformatted string, so rank and score are
     * converted to text when a row is built.
     */
    class Score {
        private String rank;
        private String score;
        private String name;
        private String url;
        private String playerId = "";

        public Score(String rank, String score, String name, String url, String playerId) {
            this.rank = rank;
            this.score = score;
            this.name = name;
            this.url = url;
            this.playerId = playerId;
        }

        public String getRank() {
            return rank;
        }
        public void setRank(String rank) {
            this.rank = rank;
        }
        public String getScore() {
            return score;
        }
        public void setScore(String score) {
            this.score = score;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlayerId() {
            return playerId;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }
    }

    /**
     * Both branches end in doUpdateScores; the signed-in branch gets there asynchronously, when
     * the Games API delivers its result.
     */
    public void reloadScores() {
        final ResultCallback<Leaderboards.LoadScoresResult> observer = new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(final Leaderboards.LoadScoresResult loadScoresResult) {
                List<Score> scores = new ArrayList<Score>();
                // Fields are copied out of each LeaderboardScore into a Score before close
                // releases the buffer.
                for (int i = 0; i < loadScoresResult.getScores().getCount(); i++) {
                    LeaderboardScore score = loadScoresResult.getScores().get(i);
                    scores.add(new Score("" + score.getRank(), "" + score.getRawScore(), score.getScoreHolderDisplayName(), score.getScoreHolderIconImageUrl(), score.getScoreHolder().getPlayerId()));
                }
                loadScoresResult.getScores().close();
                doUpdateScores(scores);
            }
        };

        if (context.isSignedIn()) {
            // Requests up to five entries centred on the signed-in player from the daily challenge
            // leaderboard.
            Games.Leaderboards.loadPlayerCenteredScores(GameApplication.getInstance().mGoogleApiClient, context.getString(R.string.leaderboard_daily_challenge), 0, 0, 5).setResultCallback(observer);
        } else {
            // Offline fallback: one row built from the locally stored score, with an empty rank
            // and player id, so its rank cell shows just "#".
            List<Score> scores = new ArrayList<Score>();
            int score = SettingsManager.getInstance().getScore(0);

            scores.add(new Score("", "" + score, SettingsManager.getInstance().getPlayerName(1), "", ""));

            doUpdateScores(scores);
        }
    }

    /**
     * Fills up to five table rows. Rows past the list size become INVISIBLE, which keeps their
     * space so the table does not shift.
     */
    private void doUpdateScores(List<Score> scores) {
        ViewGroup vg = (ViewGroup)view.findViewById(R.id.leaderboard_table);

        for (int index = 0; index < 5; index++) {
            // Child 0 of the table is skipped, so the score rows are children 1 through 5.
            View v = vg.getChildAt(index + 1);

            if (index < scores.size()) {
                Score score = scores.get(index);
                TextView vRank = (TextView)v.findViewById(R.id.rank);
                TextView vName = (TextView)v.findViewById(R.id.name);
                TextView vPoints = (TextView)v.findViewById(R.id.points);

                // Rows that don't match get background 0, so a reused row loses any earlier
                // highlight.
                if (GameApplication.getInstance().isLocalPlayer(score.getPlayerId())) {
                    v.setBackgroundResource(R.drawable.border_player_selected);
                } else {
                    v.setBackgroundResource(0);
                }

                vRank.setText("#" + score.getRank());
                vName.setText(score.getName());
                vPoints.setText(score.getScore());
                v.setVisibility(View.VISIBLE);

                // Each row gets the entry animation for its own index, so the rows appear
                // staggered.
                v.startAnimation(enter[index]);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
}
