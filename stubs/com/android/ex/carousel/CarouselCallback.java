// Stand-in for the carousel renderer library, laying items out flat: what the renderer asks of
// its owner, textures for its cards and what to do on a tap or a long press.
package com.android.ex.carousel;

public interface CarouselCallback {
    void onRequestTexture(int n);

    void onRequestDetailTexture(int n);

    void onCardSelected(int n);

    void onCardLongPress(int n, int[] touchPosition);
}
