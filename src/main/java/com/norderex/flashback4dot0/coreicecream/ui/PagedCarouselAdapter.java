/*
 * Carousel whose configuration object is built from a fixed item count given at construction.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.content.Context;

final class PagedCarouselAdapter extends AdapterCarousel {
    final PagedCarouselView pagedView;
    final int count;

    PagedCarouselAdapter(PagedCarouselView pagedCarouselView, Context context, int count) {
        super(context);
        pagedView = pagedCarouselView;
        this.count = count;
    }

    @Override
    public final com.android.ex.carousel.f createCarouselConfig() {
        // Each call builds a new configuration from count.
        return new com.android.ex.carousel.f(count);
    }
}
