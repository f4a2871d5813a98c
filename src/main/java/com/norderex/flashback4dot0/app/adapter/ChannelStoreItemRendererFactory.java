/*
 * Creates view holders for channel-store items and keeps per-channel subscription state that every
 * holder shares. The states and unsubscribeUris maps are keyed by a profile's selfUri, not by
 * holder, so a profile's state is still there when a recycled holder shows it again. Every holder
 * created is kept in viewHolders so a state change can re-render all of them. The static show
 * helpers write the state and then re-render, and unsubscribe sends the removal with a callback
 * tied to a main-looper Handler.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.ui.SubscriptionListener;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ChannelStoreItemRendererFactory extends AbstractRendererFactory {

    final Context context;
    final GDataApi gdataClient;
    final ErrorHandler errorHandler;
    final Analytics analytics;
    final UserAuthorizer userAuthorizer;
    final YouTubeApplication application;
    final SubscriptionListener subscriptionListener;
    final Navigator navigator;
    /**
     * Profile selfUri to the subscription URI recorded by showUnsubscribe; showSubscribe removes
     * the entry.
     */
    final Map unsubscribeUris;
    /**
     * Every holder returned by createViewHolder, in creation order; the shown code only adds to
     * it, so refresh can reach all of them.
     */
    private final List viewHolders;
    /**
     * Profile selfUri to its State; a profile with no entry has never passed through a show
     * helper.
     */
    final Map states;
    final ProfileClickListener clickListener;

    /**
     * A Handler on the main looper, given to AsyncCallbackFactory when the unsubscribe callback is
     * built.
     */
    final Handler handler;

    /**
     * Static helpers take the factory explicitly; each writes the state under selfUri first so
     * that render reads the new value.
     */
    static void showWorking(ChannelStoreItemRendererFactory factory,
            ChannelStoreItemViewHolder viewHolder, UserProfile profile) {
        factory.states.put(profile.selfUri, State.WORKING);
        factory.refresh(viewHolder, profile);
    }

    /**
     * Stores the state and the subscription URI together before re-rendering.
     */
    static void showUnsubscribe(ChannelStoreItemRendererFactory factory,
            ChannelStoreItemViewHolder viewHolder, UserProfile profile, Uri unsubscribeUri) {
        factory.states.put(profile.selfUri, State.UNSUBSCRIBE);
        factory.unsubscribeUris.put(profile.selfUri, unsubscribeUri);
        factory.refresh(viewHolder, profile);
    }

    /**
     * Drops any stored subscription URI for this profile along with setting SUBSCRIBE.
     */
    static void showSubscribe(ChannelStoreItemRendererFactory factory,
            ChannelStoreItemViewHolder viewHolder, UserProfile profile) {
        factory.states.put(profile.selfUri, State.SUBSCRIBE);
        factory.unsubscribeUris.remove(profile.selfUri);
        factory.refresh(viewHolder, profile);
    }

    public ChannelStoreItemRendererFactory(Context context, Analytics analytics, GDataApi client,
            UserAuthorizer userAuthorizer, YouTubeApplication application, Navigator navigator,
            ErrorHandler errorHandler, SubscriptionListener subscriptionListener) {
        this.context = context;
        this.analytics = analytics;
        this.gdataClient = client;
        this.errorHandler = errorHandler;
        this.userAuthorizer = userAuthorizer;
        this.application = application;
        this.navigator = navigator;
        clickListener = new ProfileClickListener(this);
        viewHolders = new LinkedList();
        states = new HashMap();
        unsubscribeUris = new HashMap();
        handler = new Handler(context.getMainLooper());
        this.subscriptionListener = subscriptionListener;
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        ChannelStoreItemViewHolder itemViewHolder = new ChannelStoreItemViewHolder(this, itemView);
        viewHolders.add(itemViewHolder);
        return itemViewHolder;
    }

    /**
     * Reference equality: if the holder still shows this very profile object, only it is
     * re-rendered; if it now shows another one, every tracked holder is rendered, which reaches
     * whichever holder currently shows the changed profile.
     */
    private void refresh(ChannelStoreItemViewHolder viewHolder, UserProfile newProfile) {
        if (viewHolder.profile == newProfile) {
            viewHolder.render();
        } else {
            Iterator iterator = viewHolders.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ChannelStoreItemViewHolder holder = (ChannelStoreItemViewHolder) iterator.next();
                holder.render();
            } while (true);
        }
    }

    /**
     * The UnsubscribeCallback receives this factory, the holder and both profiles, wrapped by
     * AsyncCallbackFactory with the main-looper handler.
     */
    public final void unsubscribe(ChannelStoreItemViewHolder viewHolder,
            UserProfile newProfile, UserProfile oldProfile, Uri subscriptionUri, UserAuth auth) {
        gdataClient.removeEntry(subscriptionUri, auth, AsyncCallbackFactory.create(handler,
                new UnsubscribeCallback(this, viewHolder, newProfile, oldProfile)));
    }

    /**
     * The three per-profile display states stored in states.
     */
    enum State {

        WORKING, SUBSCRIBE, UNSUBSCRIBE ;
    }

}
