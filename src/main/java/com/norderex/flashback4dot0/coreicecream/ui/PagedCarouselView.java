/*
 * Wires a carousel of fixed-size cards and a status row into one vertical view behind the
 * ListCallbacks interface. Adapter, click and lifecycle calls go to the carousel; status calls go
 * to a StatusController built on the inflated status row; retry, load-more and scroll events reach
 * the listener only when one is set. After every scroll change and layout, reportScroll works out
 * the range of visible cards from the scroll offset and the widths.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.ui.RetryListener;
import com.norderex.flashback4dot0.core.ui.StatusController;

/**
 * A paged list shown as a carousel of cards, with a status row under it. Every card has the item
 * dimensions from the resources, so the adapter's item views should be made at that size; each
 * item view is drawn whole into its card. Scrolling and new layouts are reported to the listener
 * in cards, so it can ask for more cards near the end. The view must live in an activity.
 */
public class PagedCarouselView extends LinearLayout implements ListCallbacks {
    private final AdapterCarousel carousel;
    /**
     * Fixed at construction from the card dimension resources; reportScroll divides by its x, so
     * the card width must be above 0.
     */
    private final Point itemDimensions;
    private final StatusController status;
    private Listener listener;

    public PagedCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Resources resources = context.getResources();
        itemDimensions = new Point(resources.getDimensionPixelSize(R.dimen.carousel_card_width),
                resources.getDimensionPixelSize(R.dimen.carousel_card_height));
        // Its number of visible cards comes from the carousel_visible_cards resource.
        carousel = new PagedCarouselAdapter(this, context,
                resources.getInteger(R.integer.carousel_visible_cards));
        carousel.setCardSize(itemDimensions.x, itemDimensions.y);
        carousel.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                reportScroll();
            }
        });
        // Height 0 with weight 1 gives the carousel all the height the status row leaves.
        addView(carousel, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // Inflated with this as parent for its layout params but not attached, so it is added only
        // after its controller is built.
        View statusRow = LayoutInflater.from(context).inflate(R.layout.status, this, false);
        // The context must be an Activity or this cast throws; a retry reaches the listener only
        // if one is set at that time.
        status = StatusController.create((Activity) context, statusRow, new RetryListener() {
            @Override
            public void onRetry() {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        status.reset();
        addView(statusRow);
    }

    /**
     * Width (x) and height (y) of a card, in pixels.
     */
    public Point getItemDimensions() {
        // A copy, so callers cannot change the stored dimensions.
        return new Point(itemDimensions);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        carousel.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        carousel.setOnItemClickListener(listener);
    }

    @Override
    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void showLoading() {
        status.showMessage(R.string.paged_list_loading, true);
    }

    @Override
    public void showEmpty() {
        // getText keeps any styling in the resource string.
        status.showMessage(getContext().getText(R.string.paged_list_empty), false);
    }

    @Override
    public void showMessage(CharSequence message) {
        status.showMessage(message, false);
    }

    @Override
    public void showError(CharSequence message) {
        status.showError(message, true);
    }

    @Override
    public void hideStatus() {
        status.hide();
    }

    /**
     * While paused no card is drawn and no click is passed on; resume catches up on what was asked
     * meanwhile.
     */
    public void resume() {
        carousel.resume();
    }

    public void pause() {
        carousel.pause();
    }

    public void release() {
        carousel.release();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new width changes how many cards fit, so the range is reported after every layout.
        reportScroll();
    }

    /**
     * Tells the listener which cards are in view: those the carousel's width spans from its
     * scroll position, at the card width.
     */
    private void reportScroll() {
        if (listener == null) {
            return;
        }
        int total = carousel.getCardCount();
        // Cards 300 wide, scrollX 650, width 1000 and 10 cards: first is 2 (a partly shown card
        // counts), visible rounds 1000/300 up to 4, and the listener gets 2, 4 and 10. With no
        // cards, first and count are both 0.
        int first = Math.min(carousel.getScrollX() / itemDimensions.x, total);
        int visible = (carousel.getWidth() + itemDimensions.x - 1) / itemDimensions.x;
        listener.onScroll(this, first, Math.min(visible, total - first), total);
    }
}
