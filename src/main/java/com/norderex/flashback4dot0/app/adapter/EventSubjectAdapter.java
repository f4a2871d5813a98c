/*
 * Renders the avatar for an Event item by giving its subjectUri to ChannelAvatarRenderer.
 * AdapterFactory places it beside EventRendererFactory in the event row group.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.net.Uri;

import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Event;

final class EventSubjectAdapter extends ChannelAvatarRenderer {

    EventSubjectAdapter(Context context, GDataApi gDataApi, ImageClient imageClient) {
        super(context, gDataApi, imageClient);
    }

    @Override
    protected final Uri getAvatarUri(Object item) {
        return ((Event) item).subjectUri;
    }
}
