/*
 * Holds app-wide constants: a log tag, two square sticker sizes, and lookup tables of colors, text
 * positions, string types and bundled sticker drawable ids. The tables are public static arrays,
 * so every caller indexes into the same shared instance.
 */
package com.jalmeza.stickme;

import android.graphics.Color;

import com.jalmeza.stickme.utilities.ImageUtility;

public class CommonData {
    /**
     * One tag shared by the Log calls, such as the one in MainActivity's onCreate.
     */
    public static final String LOG_TAG = "StickMe";
    /**
     * The sending size is four times the gallery size on each side: 400 against 100, for both
     * width and height.
     */
    public static final int SEND_STICKER_WIDTH = 400;
    public static final int SEND_STICKER_HEIGHT = 400;
    /**
     * A quarter of the sending size per side, so one gallery sticker covers one sixteenth of a
     * sent sticker's area.
     */
    public static final int GALLERY_STICKER_WIDTH = 100;
    public static final int GALLERY_STICKER_HEIGHT = 100;

    // Color table
    public static final int[] COLOR_TABLE = new int[]{Color.BLACK, Color.GRAY, Color.WHITE, Color.RED,
            Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    // Text position
    public static final ImageUtility.TextPosition[] POSITION_TABLE = new ImageUtility.TextPosition[]{
            ImageUtility.TextPosition.CENTER, ImageUtility.TextPosition.TOP, ImageUtility.TextPosition.BOTTOM};

    // Type of string
    public static final int[] STRING_TYPE_TABLE = new int[]{0, 1, 2, 3};

    //Default Tho7MauSticker
    public static final Integer[] THO7MAU_STICKER_TABLE =
            new Integer[]{
                    R.drawable.tbm_1,
                    R.drawable.tbm_2,
                    R.drawable.tbm_3,
                    R.drawable.tbm_4,
                    R.drawable.tbm_5,
                    R.drawable.tbm_6,
                    R.drawable.tbm_7,
                    R.drawable.tbm_8,
                    R.drawable.tbm_9,
                    R.drawable.tbm_10,
                    R.drawable.tbm_11,
                    R.drawable.tbm_12,
                    R.drawable.tbm_13,
                    R.drawable.tbm_14,
                    R.drawable.tbm_15,
                    R.drawable.tbm_16,
                    R.drawable.tbm_17,
                    R.drawable.tbm_18,
                    R.drawable.tbm_19,
                    R.drawable.tbm_20,
                    R.drawable.tbm_21,
                    R.drawable.tbm_22,
                    R.drawable.tbm_23,
                    R.drawable.tbm_24,
                    R.drawable.tbm_25,
                    R.drawable.tbm_26,
                    R.drawable.tbm_27,
                    R.drawable.tbm_28,
                    R.drawable.tbm_29,
                    R.drawable.tbm_30,
                    R.drawable.tbm_31,
                    R.drawable.tbm_32,
                    R.drawable.tbm_33,
                    R.drawable.tbm_34,
                    R.drawable.tbm_35
            };


    /**
     * Eighteen entries indexed 0 to 17, where index i holds minion_i. The table above has
     * thirty-five entries and starts at tbm_1, so its index i holds tbm_(i+1). Both use Integer[]
     * rather than int[], so the ids are boxed. final fixes only the array reference, and any
     * caller can still reassign elements.
     */
    public static final Integer[] MINION_STICKER_TABLE =
            new Integer[]{
                R.drawable.minion_0,
                    R.drawable.minion_1,
                    R.drawable.minion_2,
                    R.drawable.minion_3,
                    R.drawable.minion_4,
                    R.drawable.minion_5,
                    R.drawable.minion_6,
                    R.drawable.minion_7,
                    R.drawable.minion_8,
                    R.drawable.minion_9,
                    R.drawable.minion_10,
                    R.drawable.minion_11,
                    R.drawable.minion_12,
                    R.drawable.minion_13,
                    R.drawable.minion_14,
                    R.drawable.minion_15,
                    R.drawable.minion_16,
                    R.drawable.minion_17
            };

}
