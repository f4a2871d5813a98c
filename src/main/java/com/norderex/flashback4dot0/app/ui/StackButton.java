/*
 * Builds a compound button by inflating the stack_button layout into this FrameLayout and keeping
 * its child views, then passes text, thumbnail and badge calls on to them. A row that reuses the
 * button calls reset before binding new data, and click listeners are moved onto the overlay, so
 * the whole button reacts through it.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * A button drawn as a stack of thumbnails with a label: a thumbnail (a bitmap or a drawable), an
 * optional badge over it, a clickable overlay on top and a menu button.
 */
public class StackButton extends FrameLayout {

    private final ImageView thumbnailView;
    private final ImageView badgeView;
    private final TextView textView;
    private final View overlayView;
    private final View menuButton;

    public StackButton(Context context) {
        this(context, null);
    }

    public StackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them; those calls must come after this line.
        LayoutInflater.from(context).inflate(R.layout.stack_button, this, true);
        thumbnailView = (ImageView) findViewById(R.id.stack_thumbnail);
        badgeView = (ImageView) findViewById(R.id.stack_badge);
        textView = (TextView) findViewById(R.id.stack_text);
        overlayView = findViewById(R.id.stack_overlay);
        menuButton = findViewById(R.id.stack_menu_button);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    public void setThumbnail(int drawableId) {
        thumbnailView.setImageResource(drawableId);
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }

    public void setThumbnailMissing() {
        thumbnailView.setImageResource(R.drawable.missing_thumbnail);
    }

    public void setBadge(int drawableId) {
        badgeView.setImageResource(drawableId);
        // The badge stays visible until reset hides it again; setting a new drawable never hides
        // it.
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Back to no thumbnail and no badge, as before a row is bound again.
     */
    public void reset() {
        thumbnailView.setImageDrawable(null);
        badgeView.setImageDrawable(null);
        // GONE rather than INVISIBLE, so an empty badge takes no space in the layout.
        badgeView.setVisibility(View.GONE);
    }

    public View getMenuButton() {
        return menuButton;
    }

    public View getOverlayView() {
        return overlayView;
    }

    /**
     * Clicks on the button are taken by its overlay, which covers it.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // The FrameLayout's own click listener is never set, so a click reaches the caller only
        // through the overlay.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the StackButton, not the overlay, so the listener sees the same view it
                // was set on.
                listener.onClick(StackButton.this);
            }
        });
    }
}
