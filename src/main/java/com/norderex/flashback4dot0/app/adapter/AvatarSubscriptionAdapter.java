/*
 * Binds Subscription items into avatar rows. A row's first bind inflates the layout and stores a
 * view holder in its tag; later binds of that recycled row read the holder instead of looking
 * views up again. The thumbnail comes from the base adapter's getBitmap for the subscription's
 * uri, and the title is built per subscription type from a string resource that takes sub.title as
 * its argument, so the words around the title come from resources, not code.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.ItemViewAdapter;
import com.norderex.flashback4dot0.core.model.Subscription;

/**
 * List adapter for subscriptions: avatar plus a title formatted by subscription type.
 */
public final class AvatarSubscriptionAdapter extends ItemViewAdapter
{
    
    private final Context context;
    
    private final LayoutInflater layoutInflater;

    public AvatarSubscriptionAdapter(Context context)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Items must be Subscription objects; anything else fails this cast.
        final Subscription sub = (Subscription) this.getItem(position);
        AvatarSubscriptionViewHolder viewHolder;
        // Rows are recycled. A reused view must come from this layout, or the tag cast fails.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.avatar_subscription_item, parent, false);
            view.setTag(new AvatarSubscriptionViewHolder(this, view));
        }

        viewHolder = (AvatarSubscriptionViewHolder) view.getTag();
        // Set on every bind so a recycled row drops the previous row's bitmap.
        viewHolder.thumbnailView.setImageBitmap(getBitmap(sub.uri));
        TextView titleView = viewHolder.titleView;
        String title;
        // sub.type must not be null: switching on a null enum throws NullPointerException.
        switch (sub.type) {
            case USER:
                title = context.getString(R.string.subscription_user, sub.title);
                break;
            case CHANNEL:
                title = sub.title;
                break;
            case FAVORITES:
                title = context.getString(R.string.subscription_favorites, sub.title);
                break;
            // Example: "[4]Mix" is shown as "Mix" because substring(3) drops the three prefix
            // characters, while "Mix" is formatted through subscription_playlist.
            case PLAYLIST:
                // Titles prefixed with "[4]" are shown without the prefix.
                title = sub.title.startsWith("[4]") ? sub.title.substring(3)
                        : context.getString(R.string.subscription_playlist, sub.title);
                break;
            case QUERY:
                title = context.getString(R.string.subscription_query, sub.title);
                break;
            default:
                // Unknown types show the raw title, the same as CHANNEL.
                title = sub.title;
                break;
        }
        titleView.setText(title);

        return view;
    }
}
