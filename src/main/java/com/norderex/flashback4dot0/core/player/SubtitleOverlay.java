/*
 * A white text line with a black shadow, pinned to the bottom of a RelativeLayout parent 48dp
 * above the edge and centred horizontally. Setting text makes it visible, and clearing empties and
 * hides it. The size level picks one of five fixed sp sizes.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The subtitle line at the bottom of the video. It is only visible while it has text.
 */
public final class SubtitleOverlay extends TextView {

    /** Text sizes in sp for the size levels 0 (smallest) to 4 (largest). */
    private static final int[] SIZES_SP = {12, 15, 18, 22, 26};

    public SubtitleOverlay(Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Starts at level 2, 18sp, until a parent such as PlayerView applies its own level.
        setFontSizeLevel(2);
        // Starts empty and invisible so nothing shows before the first subtitle arrives.
        clear();
    }

    /**
     * Levels outside 0 to 4 are clamped to the nearest one.
     */
    public void setFontSizeLevel(int level) {
        // Clamps into the table: level -3 uses 12sp and level 9 uses 26sp.
        int index = Math.max(0, Math.min(SIZES_SP.length - 1, level));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES_SP[index]);
    }

    public void setSubtitle(CharSequence text) {
        setText(text);
        setVisibility(View.VISIBLE);
    }

    public void clear() {
        setText("");
        // INVISIBLE rather than GONE keeps the line's space in the layout while it is hidden.
        setVisibility(View.INVISIBLE);
    }
}
