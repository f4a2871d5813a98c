/*
 * Adds a "preloaded" flag to the stats ping URIs when either prefetch setting is on. The reporter
 * reuses the superclass's client, executor, clock and base URI, and supplies only the extra query
 * parameter through the addExtraParams hook. The preferences are its only state of its own.
 */
package com.norderex.flashback4dot0.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.gdata.PlaybackStatsReporter;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * Adds the "preloaded" query parameter to the stats pings when subscription or watch later
 * prefetching is enabled.
 */
public final class PrefetchStatsReporter extends PlaybackStatsReporter {

    private final SharedPreferences preferences;

    public PrefetchStatsReporter(HttpClient client, Executor executor,
            SharedPreferences preferences, Clock clock, Context context, Analytics analytics,
            int maxCacheTimeMillis, boolean isEmbedded, Uri baseUri) {
        super(client, executor, clock, context, analytics, maxCacheTimeMillis, isEmbedded, baseUri);
        this.preferences = Preconditions.checkNotNull(preferences, "preferences cannot be null");
    }

    /**
     * Either prefetch preference turns the parameter on. Both default to false, so unset
     * preferences add nothing.
     */
    @Override
    protected final void addExtraParams(Uri.Builder builder) {
        // The preferences are read on every call, so turning a prefetch setting on or off changes
        // the next URI that is built, with no new reporter needed. When both settings are off, the
        // builder is left as it came in.
        if (preferences.getBoolean("prefetch_subscriptions", false)
                || preferences.getBoolean("prefetch_watch_later", false)) {
            // The value follows isEmbedded from the superclass: "1" when embedded, "0" otherwise.
            builder.appendQueryParameter("preloaded", isEmbedded ? "1" : "0");
        }
    }
}
