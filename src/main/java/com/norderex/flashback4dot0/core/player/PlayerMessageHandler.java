package com.norderex.flashback4dot0.core.player;

import android.os.Handler;
import android.os.Message;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.Logger;

final class PlayerMessageHandler extends Handler {

	final Director director;
	PlayerMessageHandler(Director director) {
		this.director = director;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {

		case 2:
			director.errored = false;
			director.controllerOverlay.setPlaying();
			if (director.thumbnailOverlay != null) {
				director.thumbnailOverlay.hide();
			}
			if (!director.warningShown) {
				director.warningShown = true;
				if (director.autoplaying) {
					director.autoplayHelper.onAutoplay(director.video);
					director.autoplaying = false;
				}
			}
			break;
		case 3:
		case 4:
			if (!director.errored) {
				director.controllerOverlay.setPaused();
			}
			break;
		case 8:
			director.controllerOverlay.setEnded();
			break;
		case 7: // Play
			if (!director.errored) {
				director.controllerOverlay.setPlaying();
			}
			break;
		case 6: // Buffering
			director.controllerOverlay.setLoading();
			break;
		case 5: // Time update
			director.controllerOverlay.setTimes(message.arg1,
					(Integer) message.obj, message.arg2);
			if (director.playingAd && director.adOverlay != null) {
				director.adOverlay.setTimes(message.arg1, (Integer) message.obj);
			}
			break;
		case 12:
			director.controllerOverlay.refreshQuality();
			break;
		case 13:
			if (director.highQuality && director.streams.current.isHD()) {
				Logger.trace();
				director.onToggleHQ();
				PlayerListener listener = director.listener;
			}
			break;
		}

		if (director.playingAd || director.resumeAfterAd) {
			switch (message.what) {
			case 4:
			case 8:
			case 9: // Error
				director.endAd(message.what == 4 ? true : false);
				break;
			}
		} else {
			switch (message.what) {
			case 9: // Error
				director.errored = true;
				boolean recoverable = true;

				int error = R.string.problem_while_playing;
				// Without a network connection, report that instead
				if (!director.networkStatus
						.isConnected()) {
					error = R.string.no_network;
				} else if (message.arg1 == 1) {
					switch (message.arg2) {
					case -1003:
					case -1002:
						error = R.string.unable_to_connect;
						break;
					case -1005:
					case -1004:
						error = R.string.connection_to_server_lost;
						break;
					case -1010:
						error = R.string.unsupported_video_format;
						recoverable = false;
						break;
					}
				}

				DirectorException playerException = new DirectorException(
						DirectorException.ErrorReason.PLAYER_ERROR,
						director.context.getString(error));

				director.showError(playerException, recoverable);
				break;
			case 8:
				director.onVideoEnded();
				break;
			}
		}
		director.subtitleController.handleSubtitleMessage(message);
	}
}
