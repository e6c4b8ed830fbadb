package com.evrovan.clean.robot;

/**
 * Drawable ids; each must match the packaged resource table exactly.
 */
public final class R$drawable {
    public static final int clean_btn_selector = 2130837504;
    public static final int ic_close = 2130837505;
    public static final int ic_complete = 2130837506;
    public static final int ic_launcher = 2130837507;
    public static final int ic_widget_forward = 2130837508;
    public static final int three_color_circle_fuzzy = 2130837509;
}
