/*
 * Turns PlayerController messages into overlay updates and Director state changes on the handler's
 * thread. Each message first updates the controller overlay, and the ad and thumbnail overlays, by
 * its type. Stop, end and error messages then either end an ad or, for main content, raise an
 * error or signal the video's end. The errored flag, shared with the Director, keeps pause, stop
 * and buffering-end messages from replacing an error display. Every message is finally passed to
 * the subtitle controller.
 */
package com.norderex.flashback4dot0.core.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;

final class PlayerMessageHandler extends Handler {

	final Director director;
	PlayerMessageHandler(Director director) {
		this.director = director;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {

		case PlayerController.MESSAGE_PLAYING:
			// A playing message clears any earlier error, so later pause and buffering messages
			// update the overlay again.
			director.errored = false;
			director.controllerOverlay.setPlaying();
			if (director.thumbnailOverlay != null) {
				director.thumbnailOverlay.hide();
			}
			// This block runs only on a playing message while warningShown is false, so the
			// autoplay callback fires at most once per warningShown reset.
			if (!director.warningShown) {
				director.warningShown = true;
				if (director.autoplaying) {
					director.autoplayHelper.onAutoplay(director.video);
					director.autoplaying = false;
				}
			}
			break;
		case PlayerController.MESSAGE_PAUSED:
		case PlayerController.MESSAGE_STOPPED:
			if (!director.errored) {
				director.controllerOverlay.setPaused();
			}
			break;
		case PlayerController.MESSAGE_ENDED:
			director.controllerOverlay.setEnded();
			break;
		case PlayerController.MESSAGE_BUFFERING_END:
			if (!director.errored) {
				director.controllerOverlay.setPlaying();
			}
			break;
		case PlayerController.MESSAGE_BUFFERING_START:
			director.controllerOverlay.setLoading();
			break;
		case PlayerController.MESSAGE_PROGRESS:
			// arg1 and obj carry two Integer times and arg2 a third value for the controller
			// overlay; the ad overlay is given only the first two.
			director.controllerOverlay.setTimes(message.arg1,
					(Integer) message.obj, message.arg2);
			if (director.playingAd && director.adOverlay != null) {
				director.adOverlay.setTimes(message.arg1, (Integer) message.obj);
			}
			break;
		case PlayerController.MESSAGE_REFRESH_QUALITY:
			director.controllerOverlay.refreshQuality();
			break;
		case PlayerController.MESSAGE_HD_TOO_SLOW:
			// HD is dropped automatically only when high quality is on and the current stream
			// really is HD, through the same toggle the user would use.
			if (director.highQuality && director.streams.current.isHD()) {
				L.trace();
				director.onToggleHQ();
			}
			break;
		}

		// During an ad, or while resumeAfterAd is set, stop, end and error all end the ad, and
		// endAd is told whether it was a stop. Such errors therefore never reach the error display
		// below.
		if (director.playingAd || director.resumeAfterAd) {
			switch (message.what) {
			case PlayerController.MESSAGE_STOPPED:
			case PlayerController.MESSAGE_ENDED:
			case PlayerController.MESSAGE_ERROR:
				director.endAd(message.what == PlayerController.MESSAGE_STOPPED);
				break;
			}
		} else {
			switch (message.what) {
			case PlayerController.MESSAGE_ERROR:
				director.errored = true;
				boolean recoverable = true;

				int error = R.string.problem_while_playing;
				// Without a network connection, report that instead
				if (!director.networkStatus
						.isConnected()) {
					error = R.string.no_network;
				} else if (message.arg1 == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					switch (message.arg2) {
					case -1003:
					case -1002:
						error = R.string.unable_to_connect;
						break;
					case -1005:
					case MediaPlayer.MEDIA_ERROR_IO:
						error = R.string.connection_to_server_lost;
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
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
			case PlayerController.MESSAGE_ENDED:
				director.onVideoEnded();
				break;
			}
		}
		// Subtitles see every message, after the ad and error handling above.
		director.subtitleController.handleSubtitleMessage(message);
	}
}
