/*
 * Drives a home media device's player over RPC while its media route is selected. Selecting a
 * route whose tag is an EndpointInfo calls connect, which builds a PlayerRemote, starts listening,
 * asks for the state, volume and name, and installs this as the manager's remote control.
 * Unselecting the route calls disconnect, which reverses those steps. Replies and pushed changes
 * update the cached state, position, volume and name. Listeners hear only real changes.
 */
package com.norderex.flashback4dot0.app.remote;

import android.content.Context;
import android.media.MediaRouter;
import android.support.place.connector.Broker;
import android.support.place.rpc.EndpointInfo;
import android.support.place.rpc.RpcContext;
import android.support.place.rpc.RpcError;
import android.support.place.rpc.RpcErrorHandler;

import com.norderex.flashback4dot0.athome.app.common.AtHomePlayerState;
import com.norderex.flashback4dot0.athome.app.common.PlayRequest;
import com.norderex.flashback4dot0.athome.app.common.PlayerListener;
import com.norderex.flashback4dot0.athome.app.common.PlayerRemote;
import com.norderex.flashback4dot0.athome.app.common.PlayerStateCallback;
import com.norderex.flashback4dot0.athome.app.common.ScreenNameCallback;
import com.norderex.flashback4dot0.athome.app.common.SubtitleTrackBuilder;
import com.norderex.flashback4dot0.athome.app.common.VolumeCallback;
import com.norderex.flashback4dot0.core.L;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player of the home media device chosen as media route: while its route is selected it is the
 * remote control of the {@link RemoteControlManager}, and it keeps what the device last told.
 */
public final class AtHomeRemoteControl extends PlayerListener
        implements RemoteControl, ConnectedScreen, RpcErrorHandler, PlayerStateCallback, VolumeCallback,
        ScreenNameCallback {
    /**
     * The step is on the 0 to 100 scale that setVolume clamps to.
     */
    private static final int VOLUME_STEP = 10;

    private final Broker broker;
    private final RemoteControlManager remoteControlManager;
    /**
     * Copy-on-write sets iterate over a snapshot, so a listener can add or remove listeners during
     * a callback. A listener added twice is held once.
     */
    private final Set listeners = new CopyOnWriteArraySet();
    /**
     * In this class this set is only added to and removed from; nothing here iterates over it.
     */
    private final Set registered = new CopyOnWriteArraySet();
    /**
     * This is null before connect and after disconnect. Every command dereferences it, so commands
     * must come between those two calls.
     */
    private PlayerRemote playerRemote;
    private State state = State.OFFLINE;
    private AtHomePlayerState playerState;
    /**
     * This holds the start position of the last playVideo until the device reports progress.
     */
    private int position;
    /**
     * This is the device's last reported level, 0 until the first report arrives.
     */
    private int volume;
    private String screenName;

    public AtHomeRemoteControl(Context context, Broker broker, RemoteControlManager remoteControlManager) {
        this.broker = broker;
        this.remoteControlManager = remoteControlManager;
        ((MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE)).addCallback(
                MediaRouter.ROUTE_TYPE_USER, new MediaRouter.SimpleCallback() {
                    @Override
                    public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
                        // Routes of this type whose tags are not EndpointInfo belong to other
                        // devices and are ignored.
                        if (route.getTag() instanceof EndpointInfo) {
                            connect((EndpointInfo) route.getTag());
                        }
                    }

                    @Override
                    public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
                        if (route.getTag() instanceof EndpointInfo) {
                            disconnect();
                        }
                    }
                });
    }

    /**
     * Listening starts before the three queries, so a change pushed while replies are pending is
     * not lost. This object serves as both callback and error handler. The state stays CONNECTING
     * until the first player state arrives.
     */
    void connect(EndpointInfo endpoint) {
        playerRemote = new PlayerRemote(broker, endpoint);
        playerRemote.startListening(this);
        playerRemote.getPlayerState(this, this);
        playerRemote.getVolume(this, this);
        playerRemote.getScreenName(this, this);
        setState(State.CONNECTING);
        remoteControlManager.setRemoteControl(this);
    }

    void disconnect() {
        playerRemote.stopListening();
        playerRemote = null;
        // Clearing the player state makes getPlayerState report UNSTARTED and getVideoId return
        // null. The position, volume and screen name keep their last values.
        playerState = null;
        setState(State.OFFLINE);
        remoteControlManager.setRemoteControl(null);
    }

    @Override
    public void playVideo(String videoId, int positionMillis) {
        position = positionMillis;
        playerRemote.requestPlay(new PlayRequest(videoId, positionMillis), this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public ConnectedScreen getScreen() {
        // The screen is shown while the state is CONNECTING as well, not only while it is
        // CONNECTED.
        return state == State.OFFLINE ? null : this;
    }

    @Override
    public String getName() {
        return screenName;
    }

    @Override
    public List getQueue() {
        // This control offers no queue, and next and previous below do nothing.
        return Collections.EMPTY_LIST;
    }

    @Override
    public void addListener(RemoteControlListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RemoteControlListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean register(RemoteControlListener listener) {
        return registered.add(listener);
    }

    @Override
    public void unregister(RemoteControlListener listener) {
        registered.remove(listener);
    }

    @Override
    public void refresh(RemoteControlListener listener) {
        // This reports only cached values and asks the device for nothing.
        listener.onStateChanged(state);
        if (state == State.CONNECTED) {
            listener.onPlayerStateChanged(getPlayerState());
        }
    }

    @Override
    public RemotePlayerState getPlayerState() {
        // Both a null state and any code not listed fall through to UNSTARTED.
        switch (playerState == null ? AtHomePlayerState.STATE_UNKNOWN : playerState.state) {
            case AtHomePlayerState.STATE_PLAYING:
                return RemotePlayerState.PLAYING;
            case AtHomePlayerState.STATE_PAUSED:
                return RemotePlayerState.PAUSED;
            case AtHomePlayerState.STATE_BUFFERING:
                return RemotePlayerState.BUFFERING;
            case AtHomePlayerState.STATE_ENDED:
                return RemotePlayerState.ENDED;
            case AtHomePlayerState.STATE_PLAYING_AD:
                return RemotePlayerState.ADVERTISEMENT;
            default:
                return RemotePlayerState.UNSTARTED;
        }
    }

    @Override
    public String getVideoId() {
        return playerState == null ? null : playerState.videoId;
    }

    public int getPosition() {
        return position;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public void play() {
        playerRemote.play(this);
    }

    @Override
    public void pause() {
        playerRemote.pause(this);
    }

    public void stop() {
        playerRemote.stop(this);
    }

    public void seekTo(int positionMillis) {
        playerRemote.seekTo(positionMillis, this);
    }

    @Override
    public void next() {
    }

    @Override
    public void previous() {
    }

    @Override
    public void volumeUp() {
        setVolume(volume + VOLUME_STEP);
    }

    @Override
    public void volumeDown() {
        setVolume(volume - VOLUME_STEP);
    }

    public void setVolume(int volume) {
        // For example, with volume 95, volumeUp sends min(100, 105) = 100. With volume 5,
        // volumeDown sends max(0, -5) = 0. The field changes only when the device answers through
        // onVolume.
        playerRemote.setVolume(Math.max(0, Math.min(100, volume)), this);
    }

    public void setSubtitleTrack(String languageCode, String trackName) {
        // The track is tied to the current video id, which is null while no player state is known.
        playerRemote.setSubtitleTrack(new SubtitleTrackBuilder().setVideoId(getVideoId())
                .setLanguageCode(languageCode).setTrackName(trackName).build(), this);
    }

    @Override
    public void onPlayerState(AtHomePlayerState newState) {
        // The old id and state are captured before the overwrite, so that the new ones can be
        // compared against them.
        String oldVideoId = getVideoId();
        RemotePlayerState oldPlayerState = getPlayerState();
        playerState = newState;
        // Any state report counts as proof of a connection. The first report moves CONNECTING to
        // CONNECTED, and listeners hear that before the video and player changes.
        setState(State.CONNECTED);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            RemoteControlListener listener = (RemoteControlListener) iterator.next();
            // A null new id never counts as a change. For example, going from "a" to "b" fires
            // onVideoChanged("b"), while going from "a" to null fires nothing.
            if (newState.videoId != null && !newState.videoId.equals(oldVideoId)) {
                listener.onVideoChanged(newState.videoId);
            }
            if (getPlayerState() != oldPlayerState) {
                listener.onPlayerStateChanged(getPlayerState());
            }
        }
    }

    private void setState(State newState) {
        // Listeners are told only when the state really changes.
        if (newState != state) {
            state = newState;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((RemoteControlListener) iterator.next()).onStateChanged(state);
            }
        }
    }

    @Override
    public void onVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public void onScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void onPlayerStateChanged(AtHomePlayerState state, RpcContext rpcContext) {
        // Pushed changes take the same path as replies to getPlayerState.
        onPlayerState(state);
    }

    @Override
    public void onVideoProgress(int currentTime, RpcContext rpcContext) {
        // Progress updates the position without telling any listener.
        position = currentTime;
    }

    @Override
    public void onVolumeChanged(int volume, RpcContext rpcContext) {
        onVolume(volume);
    }

    @Override
    public void onScreenNameChanged(String screenName, RpcContext rpcContext) {
        onScreenName(screenName);
    }

    @Override
    public void onError(RpcError error) {
        // An RPC error is only logged. It does not change the state or the connection.
        L.error(error.getMessage());
    }
}
