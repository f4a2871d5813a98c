/*
 * Keeps its views in step with the RemoteControl while the layer is started. onStart authorizes
 * the user; if a screen is connected, it also fills the header, loads the current video and the
 * queue, and registers for remote events. Video data is fetched through GDataApi, with the user's
 * auth when one is held. Each result comes back on the main thread through a helper callback that
 * writes into this layer's package-private views and adapter. Taps on the header thumbnail or on a
 * queue row open the watch screen.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.RemoteQueueAdapter;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControlListener;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;

import java.util.List;

/**
 * Layer that shows the remote screen's video queue and the currently playing video.
 */
public final class RemoteQueueLayer extends TouchInterceptingLayer
    implements RemoteControlListener, AuthCallback {
  private final GDataApi videoDataLoader;
  final RemoteControl remoteControl;
  final RemoteQueueAdapter queueAdapter;
  final ImageClient thumbnailLoader;
  private final UserAuthorizer authorizer;
  private final Callback currentVideoCallback;
  private final Callback queueCallback;
  final Callback thumbnailCallback;
  private final View layerView;
  final ImageView thumbnail;
  final TextView titleText;
  final TextView durationText;
  private final TextView queueText;
  private final ListView queueListView;
  final View progressLayout;
  /**
   * Set on authorization success and cleared on error or cancel; while null, video data is fetched
   * without auth and the watch screen gets a false flag.
   */
  UserAuth userAuth;
  /**
   * The id last handled by onVideoChanged; it starts null, so the first change is always handled.
   */
  String currentVideoId;

  public RemoteQueueLayer(YouTubeActivity activity, final Navigator navigator) {
    super(activity);
    YouTubeApplication application = (YouTubeApplication) activity.getApplication();
    this.videoDataLoader = application.getGDataApi();
    this.thumbnailLoader = application.getImageClient();
    this.remoteControl = application.getRemoteControl();
    this.authorizer = application.getUserAuthorizer();

    queueAdapter = new RemoteQueueAdapter(activity);
    // Inflating into getView() attaches the layout to the layer and returns that container, so
    // each findViewById below searches the layer's own views.
    layerView =
        LayoutInflater.from(activity).inflate(R.layout.remote_queue_layer, (ViewGroup) getView());
    thumbnail = (ImageView) layerView.findViewById(R.id.thumbnail);
    titleText = (TextView) layerView.findViewById(R.id.title);
    durationText = (TextView) layerView.findViewById(R.id.duration);
    queueText = (TextView) layerView.findViewById(R.id.queue_text);
    queueListView = (ListView) layerView.findViewById(R.id.queue_list_view);
    progressLayout = layerView.findViewById(R.id.progressbar_layout);

    queueListView.setAdapter(queueAdapter);
    queueListView.setOnItemClickListener(new QueueItemClickListener(this, navigator));

    thumbnail.setOnClickListener(new ThumbnailClickListener(this, navigator));

    // Built first because CurrentVideoCallback needs it; every helper is wrapped so its results
    // run on the activity's main thread.
    MainThreadCallback hqThumbnailCallback =
        MainThreadCallback.create(activity, new HqThumbnailCallback(this));
    currentVideoCallback = MainThreadCallback
        .create(activity, new CurrentVideoCallback(this, hqThumbnailCallback));
    queueCallback = MainThreadCallback.create(activity, new QueueVideoCallback(this));
    thumbnailCallback = MainThreadCallback.create(activity, new ThumbnailLoadCallback(this));
  }

  // AuthCallback
  @Override
  public void onAuthSuccess(UserAuth auth) {
    this.userAuth = auth;
  }

  @Override
  public void onAuthError(Exception error) {
    this.userAuth = null;
  }

  @Override
  public void onAuthCancel() {
    this.userAuth = null;
  }

  // RemoteControlListener
  @Override
  public void onQueueChanged(List queueIds) {
    updateQueue(queueIds);
  }

  @Override
  public void onUpdate() {

  }

  @Override
  public void onPlayerStateChanged(RemoteControl.RemotePlayerState state) {
    // Unused
  }

  @Override
  public void onStart() {
    super.onStart();
    this.authorizer.authorize(this);

    // If the remote is not connected at start, no listener is registered, so remote events are not
    // received until the layer starts again while connected.
    if (remoteControl.getState() == RemoteControl.State.CONNECTED) {
      queueText.setText(activity.getString(R.string.screen_queue, remoteControl.getScreen().getName()));
      loadVideo(remoteControl.getVideoId(), currentVideoCallback);
      updateQueue(remoteControl.getQueue());
      remoteControl.addListener(this);
      remoteControl.addQueueListener(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // addQueueListener adds to the same listeners as addListener, so this removes both.
    remoteControl.removeListener(this);
  }

  @Override
  public void onMuteChanged(boolean isChange) {
    // Unused
  }

  @Override
  public void onStateChanged(RemoteControl.State state) {
    // Checks the remote's current state rather than the argument; in any other state the header
    // text is left as it is.
    if (remoteControl.getState() == RemoteControl.State.CONNECTED) {
      queueText.setText(activity.getString(R.string.screen_queue, remoteControl.getScreen().getName()));
    }
  }

  @Override
  public void onVideoChanged(String videoId) {
    // Repeated notices for the same id are ignored, so the header is cleared and reloaded only
    // when the id really changes.
    if ((this.currentVideoId == null) || !this.currentVideoId.equals(videoId)) {
      this.currentVideoId = videoId;
      this.progressLayout.setVisibility(View.VISIBLE);
      this.thumbnail.setImageDrawable(null);
      this.titleText.setText(null);
      this.durationText.setText(null);

      loadVideo(this.remoteControl.getVideoId(), this.currentVideoCallback);

      // indexOf gives -1 when the video is not in the queue; then no row is marked as playing, and
      // position + 1 scrolls to row 0. For a video at index 2, row 3 is placed at the top.
      int position = this.remoteControl.getQueue().indexOf(videoId);
      this.queueAdapter.setPlayingPosition(position);
      this.queueAdapter.notifyDataSetChanged();
      this.queueListView.setSelectionFromTop(position + 1, 0);
    }
  }

  private void loadVideo(String videoId, Callback callback) {
    if (this.userAuth == null) {
      videoDataLoader.fetchVideoEntry(videoId, callback);
    } else {
      videoDataLoader.fetchVideoEntry(videoId, this.userAuth, callback);
    }
  }

  private void updateQueue(List<String> videoIds) {
    queueAdapter.setVideoIds(videoIds);
    // Starts one fetch per queued id, so a queue of five videos starts five requests, each
    // answered through queueCallback.
    for (String videoId : videoIds) {
      loadVideo(videoId, queueCallback);
    }

    // Same position rule as in onVideoChanged, using the remote's current id against the new list.
    int position = videoIds.indexOf(remoteControl.getVideoId());
    queueAdapter.setPlayingPosition(position);
    queueAdapter.notifyDataSetChanged();
    queueListView.setSelectionFromTop(position + 1, 0);
  }
}
