package com.evrovan.clean.robot;

/**
 * String ids; each value must match the packaged resource table entry of the same name.
 */
public final class R$string {
    public static final int app_name = 2131034112;
    public static final int byteShort = 2131034113;
    public static final int clean_file_size_suffix = 2131034114;
    public static final int clean_trash_size = 2131034115;
    public static final int gigabyteShort = 2131034116;
    public static final int kilobyteShort = 2131034117;
    public static final int megabyteShort = 2131034118;
    public static final int petabyteShort = 2131034119;
    public static final int terabyteShort = 2131034120;
}
