// Stand-in for a home media device on the network, which the connector library reaches: an
// in-memory video player that keeps its state, answers the calls a Broker delivers and sends its
// events back to the listeners of its endpoint. publish() shows it as a media route whose tag is
// its endpoint; while it plays it reports its position every second.
package android.support.place.connector;

import android.content.Context;
import android.media.MediaRouter;
import android.os.Handler;
import android.os.Looper;
import android.support.place.rpc.EndpointInfo;
import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcContext;
import android.support.place.rpc.RpcData;
import android.support.place.rpc.RpcError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerDevice implements Flattenable {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 4;

    static final Map<EndpointInfo, PlayerDevice> DEVICES = new HashMap<EndpointInfo, PlayerDevice>();

    private static final int PROGRESS_MS = 1000;

    private final String name;
    private final EndpointInfo endpoint = new EndpointInfo();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            position += PROGRESS_MS;
            sendProgress();
            handler.postDelayed(this, PROGRESS_MS);
        }
    };
    private MediaRouter router;
    private MediaRouter.UserRouteInfo route;
    private int state = STATE_STOPPED;
    private String videoId;
    private int position;
    private int volume = 50;
    private String subtitleLanguage;

    public PlayerDevice(String name) {
        this.name = name;
    }

    public void publish(Context context) {
        DEVICES.put(endpoint, this);
        router = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        route = router.createUserRoute(router.createRouteCategory(name, false));
        route.setName(name);
        route.setTag(endpoint);
        route.setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE);
        router.addUserRoute(route);
    }

    public void unpublish() {
        handler.removeCallbacks(progress);
        router.removeUserRoute(route);
        DEVICES.remove(endpoint);
    }

    public int getState() {
        return state;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getPosition() {
        return position;
    }

    public int getVolume() {
        return volume;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public int getListenerCount() {
        return listeners.size();
    }

    void addListener(EventListener listener) {
        listeners.add(listener);
    }

    void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void writeToRpcData(RpcData data) {
        data.putInteger("state", state);
        data.putString("videoId", videoId);
        data.putBoolean("subtitlesEnabled", subtitleLanguage != null);
    }

    RpcData call(String method, RpcData args) {
        RpcData result = new RpcData();
        if ("playYouTubeVideo".equals(method)) {
            start(args.getString("videoId"), 0);
        } else if ("requestPlay".equals(method)) {
            RpcData request = args.getRpcData("playRequest");
            start(request.getString("video_id"), request.getInteger("resume_time_millis"));
        } else if ("play".equals(method)) {
            setState(STATE_PLAYING);
        } else if ("pause".equals(method)) {
            setState(STATE_PAUSED);
        } else if ("stop".equals(method)) {
            position = 0;
            setState(STATE_STOPPED);
        } else if ("seekTo".equals(method)) {
            position = args.getInteger("time");
            sendProgress();
        } else if ("setVolume".equals(method)) {
            volume = args.getInteger("volume");
            RpcData event = new RpcData();
            event.putInteger("volume", volume);
            send("onVolumeChanged", event);
        } else if ("setSubtitleTrack".equals(method)) {
            subtitleLanguage = args.getRpcData("subtitleTrack").getString("languageCode");
            setState(state);
        } else if ("getPlayerState".equals(method)) {
            result.putFlattenable("_result", this);
        } else if ("getVolume".equals(method)) {
            result.putInteger("_result", volume);
        } else if ("getScreenName".equals(method)) {
            result.putString("_result", name);
        } else if (!"reportAdClickthrough".equals(method)) {
            return null;
        }
        return result;
    }

    private void start(String videoId, int position) {
        this.videoId = videoId;
        this.position = position;
        subtitleLanguage = null;
        setState(STATE_PLAYING);
    }

    private void setState(int state) {
        this.state = state;
        handler.removeCallbacks(progress);
        if (state == STATE_PLAYING) {
            handler.postDelayed(progress, PROGRESS_MS);
        }
        RpcData event = new RpcData();
        event.putFlattenable("state", this);
        send("onPlayerStateChanged", event);
    }

    private void sendProgress() {
        RpcData event = new RpcData();
        event.putInteger("currentTime", position);
        send("onVideoProgress", event);
    }

    private void send(String event, RpcData args) {
        for (EventListener listener : listeners) {
            listener.process(event, args.serialize(), new RpcContext(), new RpcError(null));
        }
    }
}
