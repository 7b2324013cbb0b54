/*
 * Builds a button from a text and an icon inside one clickable layout, and imitates a press by
 * switching between two sets of padding. The constructor reads the custom attributes and applies
 * the normal padding. It then centers the icon when there is no text, or pads the text when there
 * is no icon. The padding fields are filled once at construction and read on each touch.
 */
package mk.grami.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CompositeButton extends RelativeLayout {
    TextView textView;
    ImageView iconView;
    
    //Padding values when not pressed
    int paddingLeft = 0;
    int paddingRight = 0;
    int paddingTop = 0;
    int paddingBottom = 0;

    //Padding values when pressed
    int paddingLeftDown = 0;
    int paddingRightDown = 0;
    int paddingTopDown = 0;
    int paddingBottomDown = 0;    
    
    public CompositeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupView(context, attrs, defStyle);
    }

    /**
     * Passes null attributes, so only style values apply.
     */
    public CompositeButton(Context context) {
        this(context, null);
    }

    public CompositeButton(Context context, AttributeSet attrs) {
        // XML inflation takes its defaults from the CompositeButton style.
        this(context, attrs, R.style.CompositeButton);
    }

    private void setupView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.composite_button, this, true);

        setClickable(true);
        
        textView = (TextView)findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        
        TypedArray a = context.getApplicationContext().obtainStyledAttributes(attrs, 
                R.styleable.CompositeButton, defStyle, R.style.CompositeButton);

        // Only attributes actually present are visited, so any padding not given stays 0.
        int attrCount = a.getIndexCount();
        int attr = 0;

        for (int i = 0; i < attrCount; i++) {
            attr = a.getIndex(i);
            
            if (attr == R.styleable.CompositeButton_text) {
                String text = a.getString(attr);
                setText(text);
            } else if (attr == R.styleable.CompositeButton_icon_left) {
                Drawable iconResource = a.getDrawable(attr);
                if (iconResource != null) {
                    iconView.setImageDrawable(iconResource);
                }
            } else if (attr == R.styleable.CompositeButton_textColor) {
            	ColorStateList color = a.getColorStateList(attr);
                textView.setTextColor(color);
            } else if (attr == R.styleable.CompositeButton_paddingLeft) {
                // Padding attributes are plain integers in dp, converted to pixels as they are
                // read.
                paddingLeft = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingRight) {
                paddingRight = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingTop) {
                paddingTop = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingBottom) {
                paddingBottom = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingLeftPressed) {
                paddingLeftDown = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingRightPressed) {
                paddingRightDown = getAsPixels(a.getInt(attr, 0));
            } else if (attr == R.styleable.CompositeButton_paddingTopPressed) {
                paddingTopDown = getAsPixels(a.getInt(attr, 6));
            } else if (attr == R.styleable.CompositeButton_paddingBottomPressed) {
                paddingBottomDown = getAsPixels(a.getInt(attr, 0));
            }
        }

        // The TypedArray is released once read; nothing below uses it.
        a.recycle();
        
        // Starts in the not-pressed padding.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        // With no text, the icon is centered and freed from the left edge; the bottom margin of 6
        // is in pixels.
        if (textView.getText() == null || "".equals(textView.getText())) {
            //position the icon in the center of the parent
            LayoutParams params = (LayoutParams)iconView.getLayoutParams();
            params.setMargins(0, 0, 0, 6);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            iconView.setLayoutParams(params);
        } else {
            if (iconView.getDrawable() == null) {
                //no icon: add side padding to the text
                textView.setPadding(8, 0, 8, 0);
            }
        }
        
    }
    
    public void setIconResource(int icon) {
        // -1 clears the icon; any other value is taken as a drawable resource id.
        if (icon == -1) {
            iconView.setImageDrawable(null);
        } else {
            iconView.setImageResource(icon);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
    
    public void setText(int resId) {
        textView.setText(resId);
    }    
    
    private int getAsPixels(int dps) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, truncated
        // to 15.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, so isPressed reflects this event.
        boolean result = super.onTouchEvent(event);
        // Pressed padding applies while held; ACTION_UP and ACTION_CANCEL always restore the
        // normal padding, whatever isPressed reports.
        if (isPressed() && event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
            setPadding(paddingLeftDown, paddingTopDown, paddingRightDown, paddingBottomDown);
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        return result;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // The text is disabled too, so its color state list can show the disabled color.
        textView.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    }
}
