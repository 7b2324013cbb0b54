package mk.grami.widget;

public final class R {
    public static final class attr {
        public static final int autoScaleTextViewStyle = 2130771968;
        public static final int icon_left = 2130771971;
        public static final int minTextSize = 2130771969;
        public static final int paddingBottom = 2130771976;
        public static final int paddingBottomPressed = 2130771980;
        public static final int paddingLeft = 2130771973;
        public static final int paddingLeftPressed = 2130771977;
        public static final int paddingRight = 2130771974;
        public static final int paddingRightPressed = 2130771978;
        public static final int paddingTop = 2130771975;
        public static final int paddingTopPressed = 2130771979;
        public static final int text = 2130771970;
        public static final int textColor = 2130771972;
        public static final int widgetStyle = 2130771981;
    }
    public static final class color {
        public static final int black = 2131099651;
        public static final int button = 2131099683;
        public static final int grayed = 2131099650;
        public static final int leather_text = 2131099654;
        public static final int leather_text_disabled = 2131099655;
        public static final int leather_text_selected = 2131099656;
        public static final int number = 2131099649;
        public static final int red = 2131099653;
        public static final int text = 2131099648;
        public static final int white = 2131099652;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int min_text_size = 2131165186;
    }
    public static final class drawable {
        public static final int banner_640x100 = 2130837521;
        public static final int bg_center = 2130837522;
        public static final int bg_top = 2130837524;
        public static final int btn_achievement = 2130837536;
        public static final int btn_chip = 2130837541;
        public static final int btn_circles = 2130837542;
        public static final int btn_google_play = 2130837546;
        public static final int btn_help = 2130837547;
        public static final int btn_leaderboard = 2130837548;
        public static final int btn_minus = 2130837551;
        public static final int btn_multiplayer = 2130837552;
        public static final int btn_plus = 2130837555;
        public static final int btn_settings = 2130837556;
        public static final int button = 2130837562;
        public static final int button_blue = 2130837563;
        public static final int button_green = 2130837564;
        public static final int button_red = 2130837565;
        public static final int dark_btn_down = 2130837593;
        public static final int dark_btn_down_1 = 2130837594;
        public static final int dark_btn_down_original = 2130837595;
        public static final int dark_btn_down_selected = 2130837596;
        public static final int dark_btn_up = 2130837597;
        public static final int dark_btn_up_1 = 2130837598;
        public static final int dark_btn_up_original = 2130837599;
        public static final int dark_btn_up_selected = 2130837600;
        public static final int ic_launcher = 2130837616;
        public static final int normal = 2130837641;
        public static final int normal_blue = 2130837642;
        public static final int normal_green = 2130837643;
        public static final int normal_red = 2130837644;
        public static final int pressed = 2130837649;
        public static final int pressed_blue = 2130837650;
        public static final int pressed_green = 2130837651;
        public static final int pressed_red = 2130837652;
    }
    public static final class id {
        public static final int icon = 2131427411;
        public static final int scoring_table = 2131427534;
        public static final int title = 2131427412;
        public static final int total_bet = 2131427558;
        public static final int total_won = 2131427559;
    }
    public static final class layout {
        public static final int composite_button = 2130903049;
        public static final int scoring_table = 2130903078;
    }
    public static final class string {
        public static final int action_settings = 2131230723;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230722;
        public static final int title_activity_main = 2131230721;
    }
    public static final class style {
        public static final int CompositeButton = 2131296257;
        public static final int CompositeButtonBlue = 2131296259;
        public static final int CompositeButtonGreen = 2131296260;
        public static final int CompositeButtonRed = 2131296258;
        public static final int Theme_Widgets = 2131296261;
        public static final int button = 2131296256;
    }
    public static final class styleable {
        public static final int[] AutoScaleTextView = { 2130771969 };
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int[] CompositeButton = { 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980 };
        public static final int CompositeButton_icon_left = 1;
        public static final int CompositeButton_paddingBottom = 6;
        public static final int CompositeButton_paddingBottomPressed = 10;
        public static final int CompositeButton_paddingLeft = 3;
        public static final int CompositeButton_paddingLeftPressed = 7;
        public static final int CompositeButton_paddingRight = 4;
        public static final int CompositeButton_paddingRightPressed = 8;
        public static final int CompositeButton_paddingTop = 5;
        public static final int CompositeButton_paddingTopPressed = 9;
        public static final int CompositeButton_text = 0;
        public static final int CompositeButton_textColor = 2;
        public static final int[] WidgetTheme = { 2130771981 };
        public static final int WidgetTheme_widgetStyle = 0;
    }
}
