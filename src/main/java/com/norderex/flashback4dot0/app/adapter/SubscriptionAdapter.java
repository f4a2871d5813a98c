/*
 * Lists subscriptions and fills each row with a formatted title and, for user-related
 * subscriptions, channel stats and an avatar that arrive later. Adding a user-related subscription
 * registers its username with a null profile. setUserProfile accepts profiles only for registered
 * usernames and registers each profile's thumbnail URI in turn, and setThumbnail accepts bitmaps
 * only for registered URIs. Each accepted update calls notifyDataSetChanged so getView redraws
 * with whatever has arrived. clear empties both maps along with the list, so late results for
 * earlier entries are ignored.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

public final class SubscriptionAdapter extends BaseListAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * A key mapped to null means the username is awaiting its profile; containsKey, not the value,
     * decides whether an incoming profile is wanted.
     */
    private final Map profilesByUsername;
    /**
     * Same scheme as profilesByUsername: a registered URI maps to null until its bitmap is
     * delivered.
     */
    private final Map thumbnailsByUri;
    private final Bitmap defaultThumbnail = null; /* No default thumbnail is set. */

    public SubscriptionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.profilesByUsername = new HashMap();
        this.thumbnailsByUri = new HashMap();
    }

    @Override
    public final void clear() {
        profilesByUsername.clear();
        thumbnailsByUri.clear();
        super.clear();
    }

    @Override
    protected final void add(Object object) {
        Subscription subscription = (Subscription) object;
        if (subscription.isUserRelated()) {
            // Only user-related subscriptions get an entry, so profiles for usernames of other
            // subscription types are ignored.
            profilesByUsername.put(subscription.username, null);
        }
        super.add(subscription);
    }

    /**
     * userProfile must not be null for a registered username, because its thumbnailUri is read
     * straight away.
     */
    public final void setUserProfile(String username, UserProfile userProfile) {
        if (profilesByUsername.containsKey(username)) {
            profilesByUsername.put(username, userProfile);
            if (userProfile.thumbnailUri != null) {
                // Registering the URI is what lets setThumbnail accept its bitmap later; a profile
                // without a thumbnail URI never gets an avatar bitmap.
                thumbnailsByUri.put(userProfile.thumbnailUri, null);
            }
            notifyDataSetChanged();
        }
    }

    public final void setThumbnail(Uri thumbnailUri, Bitmap thumbnail) {
        // A bitmap that arrives before the profile naming its URI has been set is dropped, since
        // the URI is not yet a key.
        if (thumbnailsByUri.containsKey(thumbnailUri)) {
            thumbnailsByUri.put(thumbnailUri, thumbnail);
            notifyDataSetChanged();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Subscription subscription = (Subscription) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscription_item, parent, false);
        }

        // The tag is null on a freshly inflated row, so a holder is created and attached; a
        // recycled row already carries one.
        SubscriptionViewHolder subscriptionViewHolder =
                (SubscriptionViewHolder) convertView.getTag();

        if (subscriptionViewHolder == null) {
            subscriptionViewHolder = new SubscriptionViewHolder(convertView);
            convertView.setTag(subscriptionViewHolder);
        } else {
            // Flush stale values
            if (subscriptionViewHolder.titleView != null) {
                // Re-enabling is needed because the PLAYLIST branch can disable the title, and a
                // recycled view would otherwise keep that state.
                subscriptionViewHolder.titleView.setText(null);
                subscriptionViewHolder.titleView.setEnabled(true);
            }

            if (subscriptionViewHolder.videoViewsView != null) {
                // The empty stat strings replace any figures left from a previous row, so a row
                // whose profile has not arrived shows no other channel's numbers.
                subscriptionViewHolder.videoViewsView.setText(
                        R.string.channel_stats_video_views_empty);
            }

            if (subscriptionViewHolder.uploadedCountView != null) {
                subscriptionViewHolder.uploadedCountView.setText(
                        R.string.channel_stats_uploaded_empty);
            }

            if (subscriptionViewHolder.subscribersCountView != null) {
                subscriptionViewHolder.subscribersCountView.setText(
                        R.string.channel_stats_subscribers_empty);
            }

            if (subscriptionViewHolder.thumbnailView != null) {
                subscriptionViewHolder.thumbnailView.setImageBitmap(null);
            }
        }

        convertView.setEnabled(true);

        String title = null;

        // The subscription type picks a format string that wraps the raw title; CHANNEL and any
        // unlisted type show the title unchanged.
        switch (subscription.type) {
            case USER: {
                title = context.getString(R.string.subscription_user, subscription.title);
            } break;
            case FAVORITES: {
                title = context.getString(R.string.subscription_favorites, subscription.title);
            } break;
            case PLAYLIST: {
                // A playlist title with this three-character prefix shows the rest of the title,
                // for example the prefix followed by Mix shows Mix, and the title view is
                // disabled.
                if (subscription.title.startsWith("[4]")) {
                    title = subscription.title.substring(3);
                    subscriptionViewHolder.titleView.setEnabled(false);
                } else {
                    title = context.getString(R.string.subscription_playlist, subscription.title);
                }
            } break;
            case QUERY: {
                title = context.getString(R.string.subscription_query, subscription.title);
            } break;
            case CHANNEL: {
                title = subscription.title;
            } break;
            default: {
                title = subscription.title;
            } break;
        }

        subscriptionViewHolder.titleView.setText(title);

        if (subscription.isUserRelated()) {
            // Null until setUserProfile delivers, in which case only the title is bound and the
            // stat views keep their placeholders.
            UserProfile userProfile = (UserProfile) profilesByUsername.get(subscription.username);

            if (userProfile != null) {
                // The color name is the second format argument of each stats string, and the
                // result is parsed as HTML by Html.fromHtml.
                String primaryFontColorName =
                  context.getString(R.string.primary_font_html_color_name);

                if (subscriptionViewHolder.videoViewsView != null) {
                    subscriptionViewHolder.videoViewsView.setText(
                            Html.fromHtml(
                                    context.getString(R.string.channel_stats_video_views,
                                            userProfile.uploadViewsCount, primaryFontColorName)));
                }

                if (subscriptionViewHolder.uploadedCountView != null) {
                    subscriptionViewHolder.uploadedCountView.setText(
                            Html.fromHtml(
                                    context.getString(R.string.channel_stats_uploaded,
                                            userProfile.uploadedCount, primaryFontColorName)));
                }

                if (subscriptionViewHolder.subscribersCountView != null) {
                    subscriptionViewHolder.subscribersCountView.setText(
                            Html.fromHtml(
                                    context.getString(R.string.channel_stats_subscribers,
                                            userProfile.subscribersCount, primaryFontColorName)));
                }

                if (subscriptionViewHolder.thumbnailView != null) {
                    // Falls back to defaultThumbnail when the profile has no URI or its bitmap has
                    // not yet arrived, which also replaces any image left on a recycled row.
                    Bitmap bitmap = defaultThumbnail;
                    if (userProfile.thumbnailUri != null) {
                        Bitmap thumbnail = (Bitmap) thumbnailsByUri.get(userProfile.thumbnailUri);
                        if (thumbnail != null) {
                            bitmap = thumbnail;
                        }
                    }
                    subscriptionViewHolder.thumbnailView.setImageBitmap(bitmap);
                }
            }
        }

        return convertView;
    }
}
