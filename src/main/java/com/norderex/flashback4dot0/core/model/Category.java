/*
 * Value type for a browse category. It is compared on all four fields, so a category saved and
 * later reloaded matches. The public constructor makes server categories, which are never live.
 * The two factories make All and Live, each with a null term and a label taken from resources.
 * Because the label is stored as text, a restored category keeps the label of the locale it was
 * saved under.
 */
package com.norderex.flashback4dot0.core.model;

import android.content.res.Resources;

import com.norderex.flashback4dot0.R;

import java.io.Serializable;

/**
 * A video category of a country's browse list. Besides the categories the server lists there are
 * two of the app's own: All, which has no term and so filters nothing, and Live, which shows live
 * events instead of videos.
 */
public final class Category implements Serializable {

    private static final long serialVersionUID = 1L;


    /** The term feeds are filtered by; null for All and Live. */
    public final String term;
    /** The name shown to the user. */
    public final String label;
    public final String countryCode;
    /**
     * Tells Live from All, which share a null term and otherwise differ only in label.
     */
    private final boolean live;

    public Category(String term, String label, String countryCode) {
        this(term, label, countryCode, false);
    }

    private Category(String term, String label, String countryCode, boolean live) {
        this.term = term;
        this.label = label;
        this.countryCode = countryCode;
        this.live = live;
    }

    public static Category createAllCategory(Resources resources, String countryCode) {
        return new Category(null, resources.getString(R.string.all_category), countryCode, false);
    }

    public static Category createLiveCategory(Resources resources, String countryCode) {
        return new Category(null, resources.getString(R.string.live_category), countryCode, true);
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Lists show a category by its label.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Categories are equal when they have the same term, label, country and kind, so a category
     * restored from saved state matches the one loaded again for the same locale.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        // Strings are compared through equal, so the null terms of All and Live compare equal;
        // live then keeps the two apart even if their labels match.
        return live == other.live
                && equal(term, other.term)
                && equal(label, other.label)
                && equal(countryCode, other.countryCode);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal
        // categories get equal hashes; a null field counts as 0 and live counts as 1.
        int result = term == null ? 0 : term.hashCode();
        result = 31 * result + (label == null ? 0 : label.hashCode());
        result = 31 * result + (countryCode == null ? 0 : countryCode.hashCode());
        result = 31 * result + (live ? 1 : 0);
        return result;
    }

    /**
     * Null-aware equality: two nulls are equal, and a null is never equal to a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
