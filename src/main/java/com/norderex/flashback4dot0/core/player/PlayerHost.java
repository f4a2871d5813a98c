/*
 * Gathers the provider interfaces the player needs into one host type, so player components can
 * take a single object for core services, data-API clients, image loading, stream selection and
 * utilities. On top of these it exposes the configuration, shared preferences, playback control,
 * video and caption sources, a display configuration, whether playback is live and the current
 * video id.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.Config;
import com.norderex.flashback4dot0.core.CoreProvider;
import com.norderex.flashback4dot0.core.CoreServicesProvider;
import com.norderex.flashback4dot0.core.gdata.GDataApiProvider;
import com.norderex.flashback4dot0.core.gdata.GDataClientProvider;
import com.norderex.flashback4dot0.core.gdata.GDataServiceProvider;
import com.norderex.flashback4dot0.core.gdata.SubtitleSource;
import com.norderex.flashback4dot0.core.gdata.ImageClientProvider;
import com.norderex.flashback4dot0.core.utils.UtilsProvider;

public interface PlayerHost extends CoreProvider,  GDataApiProvider,
 ImageClientProvider,  GDataClientProvider,  GDataServiceProvider,  CoreServicesProvider,
 StreamSelectorProvider,  UtilsProvider {

    Config getConfig();

    SharedPreferences getPreferences();

    PlaybackControl getPlaybackControl();

    VideoSource getVideoSource();

    DisplayConfig getVideoLoader();

    SubtitleSource getCaptionSource();

    boolean isLive();

    String getVideoId();
}
