/*
 * Indexes a fetched page of subscriptions so each channel subscription can be found directly by
 * account and channel title; other subscription types in the page are passed over.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.EntryMapper;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Subscription;

final class ChannelSubscriptionLoader implements EntryMapper<GDataRequest, Timestamped<Page<Subscription>>> {
    final GDataClient client;

    ChannelSubscriptionLoader(GDataClient client) {
        this.client = client;
    }

    @Override
    public final void populate(final GDataRequest req, final Timestamped<Page<Subscription>> elem,
            final Cache cache) {
        for (final Subscription subscription : elem.element) {
            if (subscription.type == Subscription.Type.CHANNEL) {
                // The key joins the request's account id with the title, so two channel
                // subscriptions with the same title under one account share a key.
                cache.put(client.keys.compositeKey(req.accountId, subscription.title),
                        new Timestamped<Subscription>(subscription, elem.timestamp));
            }
        }
    }
}
