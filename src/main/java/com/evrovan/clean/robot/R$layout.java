package com.evrovan.clean.robot;

/**
 * Layout ids; each value must match the packaged resource table.
 */
public final class R$layout {
    public static final int activity_clean_animation = 2130968576;
    public static final int layout_onekey_clean = 2130968577;
}
