package com.evrovan.clean.robot;

/**
 * View ids; each value must match the packaged resource table and be distinct.
 */
public final class R$id {
    public static final int btn_clean = 2130903040;
    public static final int btn_close = 2130903041;
    public static final int galaxy = 2130903042;
    public static final int onekeyclean = 2130903043;
    public static final int relative_root = 2130903044;
    public static final int turntable = 2130903045;
    public static final int tv_under = 2130903046;
    public static final int tv_upper = 2130903047;
    public static final int widget = 2130903048;
}
