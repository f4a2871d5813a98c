/*
 * Declares asynchronous music lookups; each method returns void and delivers its result through
 * the Callback it is given.
 */
package com.norderex.flashback4dot0.core.gdata;

import java.util.List;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * The music service: a video's music video entry (an Optional), which of a list of videos are music
 * videos, and an artist by id or name, with results passed to the Callback.
 */
public interface MusicService {

	void fetchMusicVideo(final String videoId, final Callback cb);
	
	void fetchMusicVideos(final List videoIds, final Callback cb);
	
	void fetchArtist(final String artist, final Callback cb);
}
