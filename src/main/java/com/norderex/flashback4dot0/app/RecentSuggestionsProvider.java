/*
 * Android's SearchRecentSuggestionsProvider does the storage. The constructor only names the
 * authority and asks for query-only mode, which keeps the query text without a second line.
 */
package com.norderex.flashback4dot0.app;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the queries the user searched for, which the search box offers again.
 */
public final class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.norderex.flashback4dot0.suggestions";

    public RecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
