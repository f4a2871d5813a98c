/*
 * Callbacks through which the Director reports player state to its host: branding and video
 * loading, playback changes, stop reasons, errors, fullscreen changes, ad start and whether the
 * controls are shown.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.Video;

public interface PlayerListener {

	/**
	 * brandingInfo is null when the branding fetch failed, as BrandingLoadCallback.onError passes
	 * null.
	 */
	public abstract void onBrandingLoaded(Branding brandingInfo);
	
	public abstract void onVideoLoaded(Video video);

	public abstract void onStopped(Director.StopReason reason);
	
	public abstract void onError(DirectorException exception);
	
	public abstract void onFullscreenToggled(boolean fullscreen);
	
	public abstract void onReady();

	public abstract void onPlay();

	public abstract void onPlaybackPaused();

	public abstract void onEnd();

	public abstract void onAdStarted();

	public abstract void onControlsShown();

	public abstract void onControlsHidden();
}
