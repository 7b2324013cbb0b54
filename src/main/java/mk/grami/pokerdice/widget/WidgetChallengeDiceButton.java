/*
 * Animates a die button that lands on one of 24 face pictures, each a value and suite pair.
 * setSuites must run first to load every picture into faces. roll then picks a face index, either
 * the next entry of the static rolls script shared by all instances or a random one, and plays six
 * tumbling frames followed by that face in a looping animation. stopRoll halts the loop and leaves
 * the chosen face showing, and getDiceSuite and getDiceSuiteIndex derive their results from the
 * same faceIndex.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import mk.grami.pokerdice.R;
import mk.grami.pokerdice.api.Dice;

public class WidgetChallengeDiceButton extends RelativeLayout implements Dice {
    static Random random = new Random();
    
    /**
     * Scripted sequence of face indices, shared by every instance and read in order through
     * currentRoll; each entry must lie in 0..23. With rolls = {5, 12}, the first two rolls on any
     * buttons show faces 5 and 12, and later rolls are random.
     */
    public static int [] rolls = new int [0];
    /**
     * Keeps growing past rolls.length, so a new script plays from its start only if this is set
     * back to 0.
     */
    public static int currentRoll = 0;
    
    ImageView pressedView;
    ImageView diceView;
    AnimationDrawable diceAnimation = null;
    /**
     * Face pictures stored at index value*4 + suite, both counted from 0: index 13 is value 4 with
     * suite 2.
     */
    Drawable[] faces = new Drawable[4*6];
    /**
     * Drawable resource ids in the same order as faces.
     */
    public int[] resourceIndices = new int[4*6];
    
    public int faceIndex = 0;
    
    float rotation = 0;
    
    public WidgetChallengeDiceButton(Context context) {
        super(context);
        setupView(context);
    }

    public WidgetChallengeDiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public WidgetChallengeDiceButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.widget_dice_button, this, true);

        setClickable(true);

        pressedView = (ImageView) findViewById(R.id.button_down);
        diceView = (ImageView)findViewById(R.id.title);

        // The layout editor skips loading the tumbling animation, so roll and stopRoll work only
        // outside edit mode.
        if(!isInEditMode()) {
            diceView.setImageResource(R.anim.roll_basic);
            // Inflating the animation resource into diceView is what yields the AnimationDrawable
            // whose first six frames every roll reuses.
            diceAnimation = (AnimationDrawable)diceView.getDrawable();

            //Reset the animation
            diceView.setImageDrawable(null);
            diceView.setBackgroundDrawable(null);
            setBackgroundDrawable(null);        
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        diceView.setImageResource(resid);
    }
    
    /**
     * Reports the die picture as the background, since the container's own background is cleared
     * in setupView.
     */
    @Override
    public Drawable getBackground() {
        return isInEditMode() ? super.getBackground() : diceView.getDrawable();
    }
    
    @Override
    public void roll() {
        int number = random.nextInt(6) + 1;
        
        roll(number);
    }
    
    @Override
    public void roll(int value) {
        // Takes the next scripted face while any remain, otherwise any of the 24 faces;
        // currentRoll advances either way.
        if (currentRoll < rolls.length) {
            faceIndex = rolls[currentRoll];
        } else {
            faceIndex = random.nextInt(faces.length);
        }
        currentRoll++;
        
        // A new drawable is built on each roll. The six tumbling frames, at 20 ms each, are copied
        // from the previous one, so the last roll's result, its seventh frame, is dropped and the
        // sequence never grows.
        AnimationDrawable tempDrawable = new AnimationDrawable();
        
        for (int i =0; i < 6; i++) {
            tempDrawable.addFrame(diceAnimation.getFrame(i), 20);
        }
        
        //force next frame to be the rolled value
        tempDrawable.addFrame(faces[faceIndex], 20);

        diceAnimation = tempDrawable;
        
        diceView.setImageDrawable(diceAnimation);
        
        // AnimationDrawable loops by default, so the tumble repeats until stopRoll.
        diceAnimation.start();
    }
    
    public void stopRoll() {
        // Replaces the animation with the chosen face as a still picture; any failure, such as no
        // animation loaded in edit mode, is only logged.
        try {
            diceAnimation.stop();
            diceView.setImageDrawable(faces[faceIndex]);
        } catch (Exception ex) {
            Log.e("DICE", "Roll failed to stop");
        }
        
    }
    
    @Override
    public int getDiceValue() {
        return 1;
    }    
    
    @Override
    public void reset() {
        // Deselecting hides the pressed overlay.
        setActive(false);
        setSelected(false);
        
        setAvailable(false);
        setActive(true);
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            pressedView.setVisibility(View.VISIBLE);
        } else {
            pressedView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setAvailable(boolean available) {
    }

    /**
     * Suite from 1 to 4, taken from faceIndex: faceIndex 13 gives 13 % 4 + 1 = 2.
     */
    @Override
    public int getDiceSuite() {
        return (faceIndex%4 + 1);
    }

    /**
     * Returns the resource id of the face shown, not an index into faces.
     */
    public int getDiceSuiteIndex() {
        return resourceIndices[faceIndex];
    }

    @Override
    public int [] getSuites() {
        return null;
    }

    @Override
    public void setSuites(int[] diceSuites) {
        for (int i = 0; i<6; i++) {
            for (int j = 0; j < 4; j++) {

                // Resolves each picture by name, so index i*4 + j gets r_(i+1)_(j+1), both parts
                // counted from 1.
                String uri = "drawable/r_" + (i+1) + "_" + (j+1);
                int imageResource = getResources().getIdentifier(uri, null, "mk.grami.pokerdice");
                resourceIndices[i*4 + j] = imageResource;
                faces[i*4 + j] = getResources().getDrawable(imageResource);
            }
        }
    }
}
