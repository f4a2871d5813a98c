/*
 * Connects the two remote controls to the code that turns a video playing on a TV into a
 * notification on this device. The constructor null-checks its dependencies, makes a Handler on
 * the calling thread, and builds a VideoInfoCallback, one RemoteStateListener per remote control,
 * a NotificationHelper and a StartupTask. Each of these is handed this notifier. The
 * package-private fields are the state they share through it, so every one is assigned before the
 * StartupTask is started.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.norderex.flashback4dot0.app.remote.AtHomeRemoteControl;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.ConnectedScreen;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * When a video starts playing on a connected screen, this class fetches the video information
 * from GData and shows a notification on this device.
 */
public final class NowPlayingNotifier {
	private final CastSessionHelper youTubeTvRemote;
	private final AtHomeRemoteControl atHomeRemote;
	/**
	 * Package-private so that the helper objects given this notifier can read it; the same holds
	 * for the other non-private fields below.
	 */
	final GDataApi gDataClient;
	final Context context;
	final UserAuthorizer userAuthorizer;
	final Resources resources;
	/**
	 * Never assigned here, so it stays null until a helper that holds this notifier sets it.
	 */
	ConnectedScreen connectedScreen;
	final Handler handler;
	private final RemoteStateListener atHomeListener;
	final RemoteStateListener youTubeListener;
	final Callback videoInfoCallback;
	NotificationHelper notificationHelper;

	/**
	 * Every argument except imageLoader is passed through the same null-check helper, with a
	 * message naming it.
	 */
	public NowPlayingNotifier(Context context, CastSessionHelper youTubeTvRemoteControl,
			AtHomeRemoteControl atHomeRemoteControl, GDataApi gDataClient,
			ImageClient imageLoader, UserAuthorizer userAuth) {
		this.context = Preconditions.checkNotNull(context, "context can not be null");
		this.youTubeTvRemote = Preconditions.checkNotNull(youTubeTvRemoteControl,
				"youTubeTvRemoteControl can not be null");
		this.atHomeRemote = Preconditions.checkNotNull(atHomeRemoteControl,
				"atHomeRemoteControl can not be null");
		this.gDataClient = Preconditions.checkNotNull(gDataClient,
				"gDataClient can not be null");

		this.userAuthorizer = Preconditions.checkNotNull(userAuth,
				"userAuthorizer can not be null");
		// Read only after the context has passed its null check, so a null context fails there
		// with its message and not here.
		resources = context.getResources();
		// A Handler built with no arguments uses the current thread's Looper, so this constructor
		// must run on a thread that has one.
		handler = new Handler();
		// Built before the listeners, so a listener that reaches videoInfoCallback through this
		// notifier finds it already set.
		videoInfoCallback = new VideoInfoCallback(this, imageLoader);
		// Each RemoteStateListener adds itself to its remote control while it is being
		// constructed.
		youTubeListener = new RemoteStateListener(this, youTubeTvRemoteControl);
		// Nothing in this class reads this field again after assigning it.
		atHomeListener = new RemoteStateListener(this, atHomeRemoteControl);
		// Not final, unlike most fields, so a helper holding this notifier can replace it.
		notificationHelper = new NotificationHelper(this);
		// StartupTask starts last, so every field it can reach through this notifier is already
		// assigned.
		new StartupTask(this).start();
	}
}
