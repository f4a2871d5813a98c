// Stand-in for the carousel renderer library, laying items out flat: the carousel's
// configuration, the number of cards one screen of the carousel shows.
package com.android.ex.carousel;

public class f {
    final int visibleCards;

    public f(int visibleCards) {
        this.visibleCards = visibleCards;
    }
}
