/*
 * Each array lists attribute ids whose position is the index readers use into the obtained
 * TypedArray, so reordering an entry changes what every reader gets.
 */
package com.norderex.flashback4dot0;

/**
 * Attribute arrays of the app's own views, in the order their readers index them.
 */
public final class Styleables {

    /**
     * PlusOneButton: 0 text size, 1 text colour, 2 text lines, 3 icon top padding, 4 inverse
     * spinner, 5 gap between icon and text.
     */
    public static final int[] PLUS_ONE_BUTTON = {
            R.attr.plusOneTextSize,
            R.attr.plusOneTextColor,
            R.attr.plusOneTextLines,
            R.attr.plusOneIconPaddingTop,
            R.attr.plusOneProgressBarInverse,
            R.attr.plusOneIconTextGap,
    };

    private Styleables() {
    }
}
