// Stand-in for the picture selector's constants (com.luck.picture.lib.config.PictureConfig).
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    /** Extra of the picker's result intent: the chosen LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
