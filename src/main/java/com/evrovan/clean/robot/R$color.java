package com.evrovan.clean.robot;

/**
 * Each int must equal the id in the packaged resource table.
 */
public final class R$color {
    public static final int colorBlack = 2130771968;
}
