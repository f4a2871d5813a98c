/*
 * Creates VideoBadgesRenderer holders and keeps their shared badge state: which badges are on, the
 * theme, the HD preference, the prefetch cache and the set of ids known to be music videos. With
 * the music badge on, addAll sends the incoming videos' ids to the music service, and the answer
 * returns through onResult, which adds the ids to musicVideoIds and tells every holder created so
 * far to recheck its music badge. Holders are kept in renderers for that broadcast and are not
 * removed by this class.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.model.MusicVideo;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class VideoBadgeRendererFactory extends AbstractRendererFactory implements Callback
{

    final boolean badge3dEnabled;
    final boolean badgeHdEnabled;
    final boolean badgeMusicEnabled;
    final boolean badgePrefetchEnabled;
    private final MusicService badgeClient;
    final boolean darkTheme;
    private final Handler handler;
    final Set musicVideoIds;
    private final Callback musicListener;
    final PrefetchCache prefetchManager;
    final boolean preferHd;
    private final List renderers;

    public VideoBadgeRendererFactory(Context appContext, MusicService badgeClient, PrefetchCache prefetchManager, boolean preferHd, int badgeFlags, boolean darkTheme)
    {
        handler = new Handler(appContext.getMainLooper());
        this.badgeClient = badgeClient;
        this.prefetchManager = prefetchManager;
        this.preferHd = preferHd;
        // A zero mask is rejected, so at least one badge is always enabled.
        Preconditions.checkArgument(badgeFlags != 0, "Omit this renderer all together instead of using it with no badges");
        // Bits 1, 2, 4 and 8 select 3D, HD, music and prefetch; a mask of 6, for example, enables
        // HD and music only.
        badge3dEnabled = (badgeFlags & 1) != 0;
        badgeHdEnabled = (badgeFlags & 2) != 0;
        badgeMusicEnabled = (badgeFlags & 4) != 0;
        badgePrefetchEnabled = (badgeFlags & 8) != 0;
        this.darkTheme = darkTheme;
        renderers = new LinkedList();
        // With music off, musicVideoIds stays null; it is read only in updateMusicBadge, which
        // bind calls only with music on and onResult reaches only through musicListener, which
        // exists only with music on.
        if (badgeMusicEnabled)
        {
            musicVideoIds = new HashSet();
            musicListener = AsyncCallbackFactory.create(handler, this);
            return;
        } else
        {
            musicVideoIds = null;
            musicListener = null;
            return;
        }
    }

    @Override
    public final void addAll(Iterable iterable) {
        if (badgeMusicEnabled)
        {
            List lst = new LinkedList();
            Video video;
            // Collects each video's id in iteration order; an empty batch still issues a fetch
            // with an empty list.
            for (Iterator iterator = iterable.iterator(); iterator.hasNext(); lst.add(video.id)) {
                video = (Video)iterator.next();
            }
            badgeClient.fetchMusicVideos(lst, musicListener);
        }
    }

    @Override
    public final ItemRenderer createViewHolder(View view, ViewGroup viewgroup)
    {
        VideoBadgesRenderer videobadgesrenderer = new VideoBadgesRenderer(this, view);
        renderers.add(videobadgesrenderer);
        return videobadgesrenderer;
    }

    @Override
    public final void onError(Object obj, Exception exception)
    {
    }

    @Override
    public final void onResult(Object request, Object result)
    {
        // Ids accumulate across batches and are never cleared here.
        for (Iterator iterator = ((List)result).iterator(); iterator.hasNext(); musicVideoIds.add(((MusicVideo)iterator.next()).videoId)) { }
        // Every holder rechecks, including those bound to videos from earlier batches.
        for (Iterator iterator = renderers.iterator(); iterator.hasNext(); ((VideoBadgesRenderer)iterator.next()).updateMusicBadge()) { }
    }
}
