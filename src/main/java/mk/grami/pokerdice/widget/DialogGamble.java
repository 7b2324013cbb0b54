/*
 * Runs a gamble on a won amount. The player picks a button whose tag names one or two dice suites,
 * and the dice widget rolls for one second. A match multiplies the running multiplier by 4 or 2; a
 * miss sets it to 0. onChallengeClick guards and records the pick, then processChallengeClick
 * rolls and settles it on the UI thread. After each roll, updatePreviousResults and
 * updateValueIndication redraw the history and the value. Collect and close both copy the
 * multiplier into the GameActivity, call its onCollectClick and hide the dialog. The roll history
 * lives in GameObject's shared static list, not in this dialog.
 */
package mk.grami.pokerdice.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import mk.grami.pokerdice.GameActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.api.PlayerHuman;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.widget.CompositeButton;

public class DialogGamble extends Dialog {

    CompositeButton closeButton = null;
    CompositeButton collectButtonView = null;
    WidgetChallengeDiceButton challengeDiceView = null;

    TableRow results;
    private TextView multiplierText;
    private TextView currentValueText;

    /**
     * Running multiplier: it starts at 1, doubles or quadruples on each match and drops to 0 on a
     * miss. The displayed value is originalValue times this number.
     */
    private int     challengeMultiplier = 1;
    /**
     * Tag string of the chosen button; its characters are the dice suites that count as a match.
     */
    private String  selectedSuite = "";
    GameActivity    gameActivity;
    /**
     * Blocks new picks while a roll is still in progress.
     */
    boolean         rollInProgress = false;
    /**
     * The second constructor leaves this at 0, so its displayed value stays 0 whatever the
     * multiplier.
     */
    private int     originalValue = 0;

    public DialogGamble(int initialValue, GameActivity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.originalValue = initialValue;
        this.gameActivity = context;
        setupView(context);
    }

    public DialogGamble(GameActivity context, int theme) {
        super(context, theme);
        this.gameActivity = context;
        setupView(context);
    }

    private void setupView(GameActivity context) {
        // The not-touch-modal flag lets touches outside the dialog window reach the windows behind
        // it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_gamble, null, true);
        challengeDiceView = (WidgetChallengeDiceButton)view.findViewById(R.id.dice_challenge);
        challengeDiceView.setSuites(new int[] {0,4,3,2,1,0});

        closeButton = (CompositeButton)view.findViewById(R.id.negative_button);
        collectButtonView = (CompositeButton)view.findViewById(R.id.positive_button);

        multiplierText = (TextView)view.findViewById(R.id.multiplier_text);
        currentValueText = (TextView)view.findViewById(R.id.current_value_text);

        // Starting state: only collect is present, and it stays disabled until the first win.
        // Close appears only after a loss.
        closeButton.setVisibility(View.GONE);
        collectButtonView.setEnabled(false);

        // After a loss, close hands over multiplier 0 through the same collect path that a win
        // uses.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameActivity.challengeMultiplier = challengeMultiplier;
                gameActivity.onCollectClick(view);
                hide();
            }
        });

        collectButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameActivity.challengeMultiplier = challengeMultiplier;
                gameActivity.onCollectClick(view);
                hide();
            }
        });

        // Every child of both challenge rows routes to onChallengeClick, and the clicked view's
        // tag supplies the suites.
        TableRow rb = (TableRow)view.findViewById(R.id.challenge_red_black);
        for (int index = 0; index < rb.getChildCount(); index++) {
            View button = rb.getChildAt(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChallengeClick(view);
                }
            });
        }

        TableRow colors = (TableRow)view.findViewById(R.id.challenge_color);
        for (int index = 0; index < colors.getChildCount(); index++) {
            View button = colors.getChildAt(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChallengeClick(view);
                }
            });
        }

        results = (TableRow)view.findViewById(R.id.challenge_results);

        updatePreviousResults();
        updateValueIndication();

        // clearChallengeSelection finds its rows through the dialog, so it has to come after
        // setContentView.
        setContentView(view);
        clearChallengeSelection();
        challengeMultiplier = 1;
        selectedSuite = "";
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void onChallengeClick(View view) {

        // A pick is ignored unless a human player has the turn, the game is not complete and no
        // roll is running.
        if (GameObject.currentPlayer instanceof PlayerHuman && !GameObject.gameComplete && !rollInProgress) {
            collectButtonView.setEnabled(false);
            clearChallengeSelection();
            view.setSelected(true);
            selectedSuite = String.valueOf(view.getTag());

            processChallengeClick(new int[0]);
        }
    }

    private void processChallengeClick(int[] challengeDices) {
        SoundManager.getInstance().playSound(SoundManager.ROLL_DICE);

        challengeDiceView.roll();

        // The background step only waits one second. The suite is read from the dice widget
        // afterwards, on the UI thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ignore) {}

                return null;
            }

            @Override
            protected void onPreExecute() {
                // This runs on the calling UI thread inside execute, so the onChallengeClick guard
                // is already up before any second tap.
                rollInProgress = true;
            }

            @Override
            protected void onPostExecute(String result) {

                rollInProgress = false;

                String suite = "" + challengeDiceView.getDiceSuite();

                // Example: with tag "12", a rolled suite 2 matches, and length 2 doubles the
                // multiplier from 1 to 2. A later pick with tag "3" and a rolled suite 3
                // quadruples it from 2 to 8.
                if (selectedSuite.contains(suite)) {

                    if (selectedSuite.length() == 2) {
                        challengeMultiplier = challengeMultiplier * 2;
                    } else if (selectedSuite.length() == 1) {
                        challengeMultiplier = challengeMultiplier * 4;
                    }

                    clearChallengeSelection();
                    SoundManager.getInstance().playSound(SoundManager.LUCK);

                    collectButtonView.setEnabled(true);

                } else {

                    // A miss wipes the multiplier, removes collect and shows close in its place.
                    challengeMultiplier = 0;

                    SoundManager.getInstance().playSound(SoundManager.CLICK_DICE);
                    collectButtonView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
                // Every roll, won or lost, is added to GameObject's history before the redraw.
                GameObject.addGambleResult(challengeDiceView.getDiceSuiteIndex());

                updatePreviousResults();

                updateValueIndication();
            }
        }.execute();
    }

    private void clearChallengeSelection() {
        challengeDiceView.setBackgroundResource(R.drawable.btn_help);

        clearChallengeSelection(R.id.challenge_red_black);
        clearChallengeSelection(R.id.challenge_color);
    }

    /**
     * Deselects every child of the row with the given id.
     */
    private void clearChallengeSelection(int layoutId) {
        TableRow tableLayout = (TableRow)findViewById(layoutId);
        for (int index = 0; index < tableLayout.getChildCount(); index++) {
            View button = tableLayout.getChildAt(index);
            button.setSelected(false);
        }
    }



    /**
     * Back is swallowed, so the dialog closes only through collect or close.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Each history ImageView takes the drawable id at the same index, so gambleResults needs at
     * least as many entries as the row has children.
     */
    private void updatePreviousResults() {
        for (int i = 0 ; i < results.getChildCount(); i++) {
            ImageView imgView = (ImageView)results.getChildAt(i);
            imgView.setImageResource(GameObject.gambleResults.get(i));
        }
    }

    /**
     * Example: originalValue 50 with multiplier 4 shows "4 X" and 200. Multiplier 1 shows no label
     * and 50. Multiplier 0 shows the lose text and 0.
     */
    private void updateValueIndication() {
        if (challengeMultiplier == 0) {
            multiplierText.setText(R.string.text_you_lose);
        } else if (challengeMultiplier == 1) {
            multiplierText.setText("");
        } else {
            multiplierText.setText("" + challengeMultiplier + " X");
        }
        currentValueText.setText(""+originalValue * challengeMultiplier);

    }
}
