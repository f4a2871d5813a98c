// Stand-in for the carousel renderer library, laying items out flat: each card is an image of its
// texture with its detail texture under it, in one row side by side.
package com.android.ex.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class CarouselRenderer {
    private final LinearLayout row;
    private CarouselCallback callback;
    private int cardWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    CarouselRenderer(Context context) {
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
    }

    LinearLayout getRow() {
        return row;
    }

    void setCallback(CarouselCallback callback) {
        this.callback = callback;
    }

    int getCardCount() {
        return row.getChildCount();
    }

    /**
     * Cards past the new count are dropped; each new card asks for its texture and its detail
     * texture.
     */
    void setCardCount(int count) {
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
        while (row.getChildCount() < count) {
            final int n = row.getChildCount();
            LinearLayout card = new LinearLayout(row.getContext());
            card.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(row.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            card.addView(image, new LinearLayout.LayoutParams(cardWidth, cardHeight));
            card.addView(new ImageView(row.getContext()), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCardSelected(n);
                    }
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback == null) {
                        return false;
                    }
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    callback.onCardLongPress(n, location);
                    return true;
                }
            });
            row.addView(card);
            if (callback != null) {
                callback.onRequestTexture(n);
                callback.onRequestDetailTexture(n);
            }
        }
    }

    /**
     * Width 0 or less leaves the cards at their images' own size.
     */
    void setCardSize(int width, int height) {
        cardWidth = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        cardHeight = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < row.getChildCount(); i++) {
            View image = cardImage(i);
            image.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));
        }
    }

    void setTexture(int n, Bitmap bitmap) {
        if (n < row.getChildCount()) {
            cardImage(n).setImageBitmap(bitmap);
        }
    }

    void setDetailTexture(int n, Bitmap bitmap) {
        if (n < row.getChildCount()) {
            detailImage(n).setImageBitmap(bitmap);
        }
    }

    /**
     * Asks the owner for card n's texture again; eraseCurrent drops the one shown meanwhile.
     */
    public void invalidateTexture(int n, boolean eraseCurrent) {
        if (n < row.getChildCount()) {
            if (eraseCurrent) {
                cardImage(n).setImageBitmap(null);
            }
            if (callback != null) {
                callback.onRequestTexture(n);
            }
        }
    }

    public void invalidateDetailTexture(int n, boolean eraseCurrent) {
        if (n < row.getChildCount()) {
            if (eraseCurrent) {
                detailImage(n).setImageBitmap(null);
            }
            if (callback != null) {
                callback.onRequestDetailTexture(n);
            }
        }
    }

    private ImageView cardImage(int n) {
        return (ImageView) ((ViewGroup) row.getChildAt(n)).getChildAt(0);
    }

    private ImageView detailImage(int n) {
        return (ImageView) ((ViewGroup) row.getChildAt(n)).getChildAt(1);
    }
}
