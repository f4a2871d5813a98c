/*
 * Shows up to four badges in a row's badge container: 3D, HD, music and prefetched. Each badge
 * comes from a ViewStub inflated only the first time it is needed; later binds just switch its
 * visibility. The factory's flags decide which badges are considered, and a shown 3D badge
 * suppresses the HD one. The bound video is kept so updateMusicBadge can recheck it when the
 * factory learns new music ids.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.Transfer;

final class VideoBadgesRenderer implements ItemRenderer
{
    
    /**
     * Each badge field stays null until its stub is inflated; an inflated ViewStub leaves the
     * hierarchy, so the field is then the only handle to the badge.
     */
    private ImageView badge3dView;
    
    private ImageView badgeHdView;
    
    private ImageView badgeMusicView;
    
    private ImageView badgePrefetchedView;
    
    private View badgesContainer;
    
    private Video video;

    final VideoBadgeRendererFactory rendererFactory;
    
    @Override
    public final View bind(int position, Object item)
    {
        video = (Video)item;
        boolean shouldShow3dBadge;
        boolean shouldShowPrefetchBadge;
        // The badge counts as showable only if it is already inflated or its stub exists in the
        // layout; a layout without the stub shows no 3D badge, and HD may then show instead.
        if (rendererFactory.badge3dEnabled && video.is3d && (badge3dView != null || badgesContainer.findViewById(R.id.badge_3d_stub) != null))
        {
            shouldShow3dBadge = true;
        } else
        {
            shouldShow3dBadge = false;
        }
        if (rendererFactory.badge3dEnabled)
        {
            if (shouldShow3dBadge)
            {
                badge3dView = inflateStub(badge3dView, R.id.badge_3d_stub);
                if (badge3dView != null)
                    badge3dView.setVisibility(View.VISIBLE);
            } else
            {
                if (badge3dView != null)
                {
                    badge3dView.setVisibility(View.GONE);
                }
            }
        }
        if (rendererFactory.badgeHdEnabled)
        {
            // For an HD 3D video with both badges on, only 3D shows; with preferHd false the HD
            // badge never shows.
            if (video.isHd && rendererFactory.preferHd && !shouldShow3dBadge)
            {
                badgeHdView = inflateStub(badgeHdView, R.id.badge_hd_stub);
                if (badgeHdView != null)
                    badgeHdView.setVisibility(View.VISIBLE);
            } else
            {
                if (badgeHdView != null)
                {
                    badgeHdView.setVisibility(View.GONE);
                }
            }
        }
        if (rendererFactory.badgeMusicEnabled)
        {
            updateMusicBadge();
        }
        if (rendererFactory.badgePrefetchEnabled)
        {
            // Starts false so the visibility update below hides a badge left visible from a
            // previous video.
            shouldShowPrefetchBadge = false;
            if (rendererFactory.prefetchManager != null)
            {
                Transfer.Status status = rendererFactory.prefetchManager.getStatus(video.id);
                // A failed or unknown transfer shows nothing, a completed one always shows, and
                // any other status shows the progress icon only while the cache reports active
                // downloads.
                if (status != null && status != Transfer.Status.FAILED
                        && (status == Transfer.Status.COMPLETED || rendererFactory.prefetchManager.hasActiveDownloads()))
                {
                    badgePrefetchedView = inflateStub(badgePrefetchedView, R.id.badge_prefetched_stub);
                    if (badgePrefetchedView != null)
                    {
                        int resId;
                        // Completed transfers get the done icon and others the progress icon, each
                        // in the dark or light variant per the theme.
                        if (status == Transfer.Status.COMPLETED)
                        {
                            if (rendererFactory.darkTheme)
                            {
                                resId = R.drawable.ic_preload_done_dark;
                            } else
                            {
                                resId = R.drawable.ic_preload_done_light;
                            }
                        } else
                        if (rendererFactory.darkTheme)
                        {
                            resId = R.drawable.ic_preload_progress_dark;
                        } else
                        {
                            resId = R.drawable.ic_preload_progress_light;
                        }
                        badgePrefetchedView.setImageResource(resId);
                        shouldShowPrefetchBadge = true;
                    }
                }
            }
            if (badgePrefetchedView != null)
            {
                badgePrefetchedView.setVisibility(shouldShowPrefetchBadge ? View.VISIBLE : View.GONE);
            }
        }
        return badgesContainer;
    }

    public VideoBadgesRenderer(VideoBadgeRendererFactory rendererFactory, View view)
    {
        this.rendererFactory = rendererFactory;
        // All stub lookups below search within this container.
        badgesContainer = view.findViewById(R.id.video_badges);
    }

    /**
     * Hides the music badge, then shows it again only when the bound video's id is in the
     * factory's set; it expects bind to have set video first.
     */
    public final void updateMusicBadge()
    {
        if (badgeMusicView != null)
        {
            badgeMusicView.setVisibility(View.GONE);
        }
        // The existing-view or stub check keeps rows without a music stub from inflating one.
        if ((badgeMusicView != null || badgesContainer.findViewById(R.id.badge_music_stub) != null) && rendererFactory.musicVideoIds.contains(video.id))
        {
            badgeMusicView = inflateStub(badgeMusicView, R.id.badge_music_stub);
            badgeMusicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the given view when already inflated; otherwise inflates the stub with that id, or
     * returns null when the layout has no such stub.
     */
    private ImageView inflateStub(ImageView imageview, int i)
    {
        if (imageview == null)
        {
            ViewStub viewstub = (ViewStub)badgesContainer.findViewById(i);
            if (viewstub == null)
            {
                imageview = null;
            } else
            {
                imageview = (ImageView)viewstub.inflate();
            }
        }
        return imageview;
    }
}
