/*
 * Builds feed pages through Builder. addEntry collects entries in order, and build copies them
 * into an unmodifiable list. A built page therefore doesn't change if the builder keeps adding.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One page of a feed: its entries in feed order and the link to the next page. Iterating a page
 * goes over its entries.
 */
public final class Page<T> implements Iterable<T> {

    /** Never null; empty for an empty page. */
    public final List<T> entries;
    /** The next page, or null on the last page. */
    public final Uri nextUri;
    /** How many entries the feed puts on one page. */
    public final int elementsPerPage;

    private Page(List<T> entries, Uri nextUri, int elementsPerPage) {
        // The copy lets one Builder build several pages, each holding the entries added up to its
        // build; entries themselves are shared, not copied.
        this.entries = Collections.unmodifiableList(new ArrayList<T>(entries));
        this.nextUri = nextUri;
        this.elementsPerPage = elementsPerPage;
    }

    @Override
    public Iterator<T> iterator() {
        return entries.iterator();
    }

    /**
     * A new builder makes an empty last page.
     */
    public static final class Builder<T> {
        private final List<T> entries = new ArrayList<T>();
        private Uri nextUri;
        /**
         * Stays 0 unless set, so a page built without it reports 0 entries per page.
         */
        private int elementsPerPage;

        public Builder<T> addEntry(T entry) {
            entries.add(entry);
            return this;
        }

        public Builder<T> nextUri(Uri nextUri) {
            this.nextUri = nextUri;
            return this;
        }

        public Builder<T> elementsPerPage(int elementsPerPage) {
            this.elementsPerPage = elementsPerPage;
            return this;
        }

        public Page<T> build() {
            return new Page<T>(entries, nextUri, elementsPerPage);
        }
    }
}
