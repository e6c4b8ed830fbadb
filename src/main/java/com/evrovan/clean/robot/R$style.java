package com.evrovan.clean.robot;

/**
 * Style id; it must match the packaged resource table entry.
 */
public final class R$style {
    public static final int MyTheme_NoTitleBar_CustomBackground = 2131099648;
}
