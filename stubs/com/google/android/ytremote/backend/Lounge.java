// Stand-in for the lounge pairing server and the TV screens it reaches: keeps the screens, their
// pairing codes and each TV's player in memory. Tests register a TV with a pairing code.
package com.google.android.ytremote.backend;

import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.LoungeToken;
import com.google.android.ytremote.model.PairingCode;
import com.google.android.ytremote.model.ScreenId;
import com.google.android.ytremote.model.SsdpId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Lounge {

    /**
     * A TV screen's player: what it plays, its queue, state and volume, and whether it is online.
     * Each change is told to the listeners on the thread that made it.
     */
    public static final class Tv {
        public final ScreenId screenId;
        public final String name;
        private final List listeners = new CopyOnWriteArrayList();
        private final List queue = new ArrayList();
        private boolean online = true;
        private String videoId;
        private String state = "UNSTARTED";
        private int positionMs;
        private int volume = 50;

        Tv(ScreenId screenId, String name) {
            this.screenId = screenId;
            this.name = name;
        }

        public synchronized boolean isOnline() {
            return online;
        }

        public synchronized String getVideoId() {
            return videoId;
        }

        public synchronized List getQueue() {
            return new ArrayList(queue);
        }

        public synchronized String getState() {
            return state;
        }

        public synchronized int getVolume() {
            return volume;
        }

        public void setOnline(boolean online) {
            synchronized (this) {
                this.online = online;
            }
            changed();
        }

        /**
         * Plays the video from the position, queueing it when it is not in the queue yet.
         */
        public void setVideo(String videoId, int positionMs) {
            synchronized (this) {
                if (!queue.contains(videoId)) {
                    queue.add(videoId);
                }
                this.videoId = videoId;
                this.positionMs = positionMs;
                state = "PLAYING";
            }
            changed();
        }

        public void addToQueue(String videoId) {
            synchronized (this) {
                queue.add(videoId);
            }
            changed();
        }

        public void setState(String state) {
            synchronized (this) {
                this.state = state;
            }
            changed();
        }

        public void seekTo(int positionMs) {
            synchronized (this) {
                this.positionMs = positionMs;
            }
            changed();
        }

        public void skip(int step) {
            String next;
            synchronized (this) {
                int index = queue.indexOf(videoId) + step;
                if (index < 0 || index >= queue.size()) {
                    return;
                }
                next = (String) queue.get(index);
            }
            setVideo(next, 0);
        }

        public void changeVolume(int delta) {
            synchronized (this) {
                volume = Math.max(0, Math.min(100, volume + delta));
            }
            changed();
        }

        public void addListener(Runnable listener) {
            listeners.add(listener);
        }

        public void removeListener(Runnable listener) {
            listeners.remove(listener);
        }

        private void changed() {
            for (Object listener : listeners) {
                ((Runnable) listener).run();
            }
        }
    }

    private static final Map tvs = new HashMap();
    private static final Map pairingCodes = new HashMap();
    private static final Map ssdpIds = new HashMap();

    private Lounge() {
    }

    /**
     * Registers a TV that pairs with the code and answers to the SSDP id of the same string.
     */
    public static synchronized Tv registerScreen(String screenId, String name, String pairingCode) {
        Tv tv = new Tv(new ScreenId(screenId), name);
        tvs.put(tv.screenId, tv);
        pairingCodes.put(new PairingCode(pairingCode), tv.screenId);
        ssdpIds.put(new SsdpId(screenId), tv.screenId);
        return tv;
    }

    public static synchronized void reset() {
        tvs.clear();
        pairingCodes.clear();
        ssdpIds.clear();
    }

    public static synchronized Tv getTv(ScreenId screenId) {
        return (Tv) tvs.get(screenId);
    }

    public static synchronized LoungeToken token(ScreenId screenId) {
        return tvs.containsKey(screenId) ? new LoungeToken("token-" + screenId) : null;
    }

    public static synchronized CloudScreen pair(PairingCode code) {
        ScreenId screenId = (ScreenId) pairingCodes.get(code);
        return screenId == null ? null : new CloudScreen(screenId, getTv(screenId).name, token(screenId));
    }

    /**
     * The screen answering to the SSDP id on the local network, or null.
     */
    public static synchronized CloudScreen find(SsdpId ssdpId) {
        ScreenId screenId = (ScreenId) ssdpIds.get(ssdpId);
        return screenId == null ? null : new CloudScreen(screenId, getTv(screenId).name, token(screenId));
    }
}
