/*
 * Draws a tutorial overlay that darkens the view but leaves a highlight drawable centered on a
 * chosen target view. setViewToCling stores the target and the anchor view its position is
 * measured against, then asks for a redraw. draw finds the target's offset inside the anchor,
 * centers the drawable's intrinsic size on it and paints the dark fill around that rectangle. Each
 * draw that has a target reports the rectangle it used to the optional listener; getTargetBounds
 * gives the target's own rectangle in the same coordinates.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norderex.flashback4dot0.R;

public class ClingView extends View {
    private final Drawable clingDrawable;
    private View targetView;
    private View anchorView;
    private HighlightBoundsListener highlightBoundsListener;

    public ClingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        clingDrawable = context.getResources().getDrawable(R.drawable.cling_target);
    }

    public void setHighlightBoundsListener(HighlightBoundsListener highlightBoundsListener) {
        this.highlightBoundsListener = highlightBoundsListener;
    }

    public void setViewToCling(View anchorView, View bounds) {
        targetView = bounds;
        this.anchorView = anchorView;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds;
        super.draw(canvas);

        if (targetView != null) {
            Paint paint = new Paint();
            paint.setStyle(android.graphics.Paint.Style.FILL);
            // Alpha 0xD8 makes the black fill about 85 percent opaque.
            paint.setColor(0xD8000000);

            int targetLocation[] = computeTargetLocation();
            if (targetLocation == null) {
                // When the anchor is not an ancestor, the empty rectangle at the origin gives the
                // drawable no size, and the right-strip rectangle below then dims the whole
                // canvas.
                bounds = new Rect();
            } else {
                int targetCenter[] = {
                        targetLocation[0] + targetView.getWidth() / 2,
                        targetLocation[1] + targetView.getHeight() / 2
                };
                int finalDrawableWidth = clingDrawable.getIntrinsicWidth();
                int finalDrawableHeight = clingDrawable.getIntrinsicHeight();
                // Example: a target at (100, 200) sized 40 by 60 has center (120, 230); a 96 by 96
                // drawable then spans left 72, top 182, right 168, bottom 278.
                int finalDrawableLeft = targetCenter[0] - finalDrawableWidth / 2;
                int finalDrawableTop = targetCenter[1] - finalDrawableHeight / 2;
                bounds = new Rect(finalDrawableLeft, finalDrawableTop, finalDrawableLeft + finalDrawableWidth, finalDrawableTop
                        + finalDrawableHeight);
            }
            clingDrawable.setBounds(bounds);
            clingDrawable.draw(canvas);
            // dim everything around the highlighted area
            canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), bounds.top, paint);
            // Covers the full-width band above, then the left strip from the highlight's top down;
            // the right strip and the band directly under the highlight follow, each skipped when
            // the highlight reaches that canvas edge.
            canvas.drawRect(0.0F, bounds.top, bounds.left, canvas.getHeight(), paint);
            if (bounds.right < canvas.getWidth())
                canvas.drawRect(bounds.right, bounds.top, canvas.getWidth(), canvas.getHeight(), paint);
            if (bounds.bottom < canvas.getHeight())
                canvas.drawRect(bounds.left, bounds.bottom, bounds.right, canvas.getHeight(), paint);
            // The listener gets the drawable's rectangle rather than the target's own bounds, on
            // every draw that has a target.
            if (highlightBoundsListener != null){
                highlightBoundsListener.onHighlightBounds(bounds);
            }
        }
    }

    // position of the target view relative to the anchor view, or null if the anchor is not an ancestor
    private int[] computeTargetLocation() {
    	int[] location;
        if (targetView == null) {
        	location = null;
        } else {
	        	int targetLocation[] = {
	        		targetView.getLeft(), targetView.getTop()
	        	};
	        	View parent;
	        	// Adds each ancestor's left and top up to, but not including, anchorView; scroll
	        	// offsets are not counted. A target whose direct parent is anchorView keeps its
	        	// own left and top.
	        	// The window root's parent is not a view, and ends the walk like a missing parent.
	        	for (parent = targetView.getParent() instanceof View ? (View) targetView.getParent() : null; parent != anchorView && parent != null;
	        			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
	        		targetLocation[0] = targetLocation[0] + parent.getLeft();
	        		targetLocation[1] = targetLocation[1] + parent.getTop();
	        	}
	        	
	        	// Reaching null means the walk never met anchorView, so no offset is reported.
	        	if (parent == null) {
	        		location = null;
	        	} else {
	        		location = targetLocation;
	        	}
        }
        
        return location;
    }

    /**
     * Unlike the draw rectangle, this uses the target's own size at the summed offset; an empty
     * rectangle covers both no target and an anchor that is not an ancestor.
     */
    public final Rect getTargetBounds() {
        int location[] = computeTargetLocation();
        if (location != null)
        	return new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        else
        	return new Rect();
    }
}
