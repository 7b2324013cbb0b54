/*
 * Animates a die button that lands on one of six face pictures, each drawn in the suite assigned
 * to its value. setSuites must run before any roll, since it loads the faces and stores the suite
 * per value. roll takes a value and plays six tumbling frames followed by that value's face in a
 * loop, and stopRoll freezes on that face. diceValue ties these together: reset sets it to 0,
 * meaning no result, and getDiceValue, getDiceSuite and stopRoll read it.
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
import mk.grami.pokerdice.api.GameObject;

public class WidgetDiceButton extends RelativeLayout implements Dice {
    static Random random = new Random();

    private ImageView pressedView;
    private ImageView diceView;
    private ImageView highlightMarker;
    private AnimationDrawable diceAnimation = null;
    /**
     * faces[v - 1] is the picture for value v.
     */
    private Drawable[] faces = new Drawable[6];
    /**
     * 0 until a roll has happened, otherwise 1..6.
     */
    private int diceValue = 0;
    
    /**
     * suites[v - 1] is the suite of value v; setSuites keeps the array it is given without copying
     * it.
     */
    private int suites[] = new int[6];

    float rotation = 0;
    
    private boolean available = false;
    
    public WidgetDiceButton(Context context) {
        super(context);
        setupView(context);
    }

    public WidgetDiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public WidgetDiceButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater layoutInflater = 
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.widget_dice_button, this, true);

        setClickable(true);

        pressedView = (ImageView) findViewById(R.id.button_down);
        diceView = (ImageView)findViewById(R.id.title);
        
        // The layout editor skips loading the tumbling animation, so rolling works only outside
        // edit mode.
        if(!isInEditMode()) {
            diceView.setImageResource(R.anim.roll_basic);
            diceAnimation = (AnimationDrawable)diceView.getDrawable();

            //Reset the animation
            diceView.setImageDrawable(null);
            setBackgroundDrawable(null);        
        }
        // Looked up outside the edit-mode block, so the highlight exists in the layout editor too.
        highlightMarker = (ImageView)findViewById(R.id.glow);
    }
    
    @Override
    public void setBackgroundResource(int resid) {
        diceView.setImageResource(resid);
    }
    
    @Override
    public Drawable getBackground() {
        return isInEditMode() ? super.getBackground() : diceView.getDrawable();
    }
    
    @Override
    public void roll() {
        // The rolled value comes from GameObject and must lie in 1..6 for roll(int).
        int number = GameObject.getDiceValue();
        
        rotation = random.nextInt(360);
        
        
        roll(number);
    }

    @Override
    public void roll(int value) {
        // value must be 1..6, since faces[value - 1] is read below; diceValue keeps it for
        // stopRoll and the getters.
        diceValue = value;
        
        // Rebuilt on each roll from the previous drawable's first six frames, so the last result
        // frame is left out and the length stays at seven; the drawable loops until stopRoll.
        AnimationDrawable tempDrawable = new AnimationDrawable();
        
        for (int i =0; i < 6; i++) {
            tempDrawable.addFrame(diceAnimation.getFrame(i), 20);
        }
        
        //force next frame to be the rolled value
        tempDrawable.addFrame(faces[value - 1], 20);

        diceAnimation = tempDrawable;
        
        diceView.setImageDrawable(diceAnimation);
        
        diceAnimation.start();
    }
    
    public void stopRoll() {
        // With diceValue still 0, as after reset, faces[-1] throws and the failure is only logged.
        try {
            diceAnimation.stop();
            diceView.setImageDrawable(faces[diceValue - 1]);
        } catch (Exception ex) {
            Log.e("DICE", "Roll failed to stop");
        }
        
    }
    
    @Override
    public int getDiceValue() {
        return diceValue;
    }    
    
    @Override
    public void reset() {
        setActive(false);
        setSelected(false);
        
        setAvailable(false);
        setActive(true);
        // Back to the no-result state; getDiceSuite throws until the next roll.
        diceValue = 0;
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            pressedView.setVisibility(View.VISIBLE);
        } else {
            pressedView.setVisibility(View.INVISIBLE);
        }
        
        // Reapplying the stored availability hides the highlight while selected and brings it back
        // on deselection.
        setAvailable(available);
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
        return available;
    }

    @Override
    public void setAvailable(boolean available) {
        // The highlight is visible only when available and not selected. The flag is stored even
        // while hidden, so setSelected(false) can restore it.
        if (available) {
            highlightMarker.setVisibility(View.VISIBLE);
        } else {
            highlightMarker.setVisibility(View.INVISIBLE);
        }        
        
        if (this.isSelected())
            highlightMarker.setVisibility(View.INVISIBLE);
        
        this.available = available;
    }
    
    @Override
    public int getDiceSuite() {
        // diceValue must be 1..6; with suites {1,2,3,4,1,2}, a rolled 3 gives suite 3.
        return suites[diceValue - 1];
    }
    
    @Override
    public int [] getSuites() {
        return suites;
    }
    
    @Override
    public void setSuites(int [] diceSuites) {
        suites = diceSuites;
        // Each value i+1 uses picture r_<i+1>_<suite>; with diceSuites {1,2,3,4,1,2}, value 5
        // loads r_5_1. diceSuites needs at least six entries.
        for (int i = 0; i<6; i++) {
            String uri = "drawable/r_" + (i+1) + "_" + diceSuites[i];
            int imageResource = getResources().getIdentifier(uri, null, "mk.grami.pokerdice");
            faces[i] = getResources().getDrawable(imageResource);
        }
        // Shows the face for value 6 until the first roll.
        diceView.setImageDrawable(faces[5]);
    }
}
