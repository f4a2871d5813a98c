package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Loads video info once authorization ends. Success sends the user's auth to fetchVideoEntry;
 * cancel and error fall back to fetchVideoEntry without it.
 */
final class SignInCallback implements AuthCallback {
	private String videoId;
	
	final NowPlayingNotifier owner;
	
	SignInCallback(NowPlayingNotifier nowPlayingNotifier, String videoId) {
		this.owner = nowPlayingNotifier;
		this.videoId = videoId;
	}

	@Override
	public void onAuthCancel() {
		owner.gDataClient.fetchVideoEntry(videoId, owner.videoInfoCallback);
	}
	
	@Override
	public void onAuthSuccess(UserAuth userAuth) {
		owner.gDataClient.fetchVideoEntry(videoId, userAuth, owner.videoInfoCallback);
	}
	
	@Override
	public void onAuthError(Exception e) {
		L.error("Error while authenticating", e);
		owner.gDataClient.fetchVideoEntry(videoId, owner.videoInfoCallback);
	}
}
