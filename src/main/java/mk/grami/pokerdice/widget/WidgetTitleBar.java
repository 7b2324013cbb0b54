/*
 * Inflates the shared title bar and hides the buttons that do not apply to the activity hosting
 * it. The check is on the context passed in, so only a MainMenuActivity, GameActivity or
 * ShopActivity context changes anything. Any other context leaves every button in the layout
 * visible. When built from XML, the bar also applies the android:enabled attribute.
 */
package mk.grami.pokerdice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import mk.grami.pokerdice.GameActivity;
import mk.grami.pokerdice.MainMenuActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.ShopActivity;

public class WidgetTitleBar extends RelativeLayout {
    int enabledColor = 0;
    int disabledColor = 0;
    int selectedColor = 0;
    
    public WidgetTitleBar(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Unlike the one-argument constructor, both XML constructors call setEnabled, and attrs must
     * not be null here.
     */
    public WidgetTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
        // Reads android:enabled; an absent attribute leaves the bar enabled.
        boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
        setEnabled(enabled);
        
    }

    public WidgetTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);

        boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
        setEnabled(enabled);
    }

    private void setupView(Context context) {
        LayoutInflater layoutInflater = 
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        layoutInflater.inflate(R.layout.widget_title_bar, this, true);
        
        // The main menu hides the settings, store, shop and help buttons, leaving music and sound
        // among those handled here.
        if (context instanceof MainMenuActivity) {
            findViewById(R.id.btn_settings).setVisibility(View.GONE);
            findViewById(R.id.btn_google_play).setVisibility(View.GONE);
            findViewById(R.id.btn_shop).setVisibility(View.GONE);
            findViewById(R.id.btn_help).setVisibility(View.GONE);            
        }
        else if (context instanceof GameActivity) {
            // In the game, the music, sound and help buttons are removed.
            findViewById(R.id.btn_music).setVisibility(View.GONE);
            findViewById(R.id.btn_sound).setVisibility(View.GONE);
            findViewById(R.id.btn_help).setVisibility(View.GONE);
        }
        else if (context instanceof ShopActivity) {
            findViewById(R.id.btn_music).setVisibility(View.GONE);
            findViewById(R.id.btn_sound).setVisibility(View.GONE);
            findViewById(R.id.btn_help).setVisibility(View.GONE);
            // INVISIBLE keeps the shop button's space in the shop, unlike GONE, which removes it
            // from the layout.
            findViewById(R.id.btn_shop).setVisibility(View.INVISIBLE);
        }
    }    
}
