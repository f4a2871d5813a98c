// VideoDataServer: a stand-in for the app's video data server, for tests and local runs. It serves
// invented data (stubs/videodata.xml) from memory over HTTP on 127.0.0.1, in the Atom protocol the
// app's client speaks, and applies the app's writes to that memory. Plain JVM code, no android.*.
package com.norderex.flashback4dot0.server;

import com.norderex.flashback4dot0.server.Store.Playlist;
import com.norderex.flashback4dot0.server.Store.User;
import com.norderex.flashback4dot0.server.Store.Video;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VideoDataServer {

    private static final List<String> FEEDS =
            List.of("top_rated", "top_favorites", "most_viewed", "most_discussed", "most_popular");
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Store store;
    private final List<String> pings = new ArrayList<>();
    private HttpServer http;
    private String host;
    private String base;
    private Atom atom;

    /** Seeds from stubs/videodata.xml under the working directory, the project's root. */
    public VideoDataServer() {
        this(new File("stubs/videodata.xml"));
    }

    public VideoDataServer(File data) {
        try {
            // The seed file is read once into memory and every later write changes only that
            // memory, so nothing a test does survives stop or a new instance, unlike the real
            // server, which keeps its data.
            store = new Store(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + data, e);
        }
    }

    /** Starts on an ephemeral port and gives the base URI, http://127.0.0.1:PORT/feeds/api. */
    public synchronized String start() throws IOException {
        // Binds only to the loopback address on a port the system picks, so the base URI changes
        // from run to run, unlike the real server's fixed public host; clients must be pointed at
        // the value start returns.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        base = host + "/feeds/api";
        http.createContext("/plusone/signup", new SignupPage(host));
        atom = new Atom(store, host);
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The stats and ad pings received so far, as full URIs. */
    public List<String> pings() {
        synchronized (store) {
            return new ArrayList<>(pings);
        }
    }

    public String tokenOf(String username) {
        return store.users.get(username).token;
    }

    /** The user's account, an e-mail address. */
    public String accountOf(String username) {
        return store.users.get(username).email;
    }

    private record Reply(int code, String type, byte[] body) {}

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                r = route(ex, body);
            }
        } catch (Fail f) {
            r = new Reply(f.code, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (IndexOutOfBoundsException e) {
            r = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            r = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (r.type != null) {
            ex.getResponseHeaders().set("Content-Type", r.type);
        }
        if (r.body == null) {
            ex.sendResponseHeaders(r.code, -1);
        } else if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.code, -1);
        } else {
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        }
        ex.close();
    }

    private static Reply xml(String root) {
        return new Reply(200, "application/atom+xml; charset=UTF-8", Atom.doc(root).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply empty(int code) {
        return new Reply(code, null, null);
    }

    private static Fail fail(int code) {
        return new Fail(code, code == 401 ? "token needed" : code == 403 ? "forbidden" : code == 400
                ? "bad request" : code == 405 ? "method not allowed" : "not found");
    }

    private static User need(User me) {
        if (me == null) {
            throw fail(401);
        }
        return me;
    }

    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String get = method.equals("HEAD") ? "GET" : method;
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User me = auth != null && auth.startsWith("Bearer ") ? store.userByToken(auth.substring(7).trim()) : null;
        String path = ex.getRequestURI().getPath();
        String[] s = path.substring(1).split("/");
        String last = s[s.length - 1];
        switch (s[0]) {
            case "s":
                // The request is only recorded for pings(); it changes no view or other count in
                // the store, whereas the real server's statistics are fed by such requests.
                pings.add(host + ex.getRequestURI());
                return empty(204);
            case "ads":
                for (Store.Ad a : store.ads.values()) {
                    if (a.video().equals(q.get("video"))) {
                        return xml(atom.ad(a));
                    }
                }
                return empty(204);
            case "images":
                // Every thumbnail here is a generated single-colour PNG whose size depends only on
                // the name's suffix, rather than an image taken from the video as the real server
                // gives.
                return new Reply(200, "image/png", png(last.replace(".png", "")));
            case "media": {
                Store.Ad ad = store.ads.get(last.replace(".mp4", ""));
                if (ad != null) {
                    return new Reply(200, "video/mp4", ad.media());
                }
                Video v = video(last.replace(".mp4", ""), me);
                if (v.media == null) {
                    throw fail(404);
                }
                return new Reply(200, "video/mp4", v.media);
            }
            case "upload": {
                Video v = video(last, me);
                if (!get.equals("PUT") || !v.owner.equals(need(me).name)) {
                    throw fail(get.equals("PUT") ? 403 : 405);
                }
                // The uploaded bytes are served back by the media path at once and exactly as
                // sent, with no processing step between upload and playback as the real server
                // has.
                v.media = body;
                store.event("video_uploaded", me.name, v.id);
                return xml(atom.video(v, me, null));
            }
            case "schemas":
                return xml(atom.categories());
            case "music":
                if (s.length == 3 && s[1].equals("videos")) {
                    for (Store.MusicVideo m : store.musicVideos) {
                        if (m.video().equals(last)) {
                            return xml(atom.musicVideo(m));
                        }
                    }
                } else if (s.length == 2 && s[1].equals("videos") && q.containsKey("id")) {
                    List<String> ids = java.util.Arrays.asList(q.get("id").split(","));
                    List<Store.MusicVideo> found = new ArrayList<>();
                    for (Store.MusicVideo m : store.musicVideos) {
                        if (ids.contains(m.video())) {
                            found.add(m);
                        }
                    }
                    return page(ex, q, "musicVideo", "Music videos", "", found, atom::musicVideo);
                } else if (s.length == 3 && store.artists.containsKey(last)) {
                    return xml(atom.artist(store.artists.get(last)));
                } else if (s.length == 2 && q.containsKey("q")) {
                    for (Store.Artist a : store.artists.values()) {
                        if (a.id().equals(q.get("q")) || contains(a.name(), q.get("q"))) {
                            return xml(atom.artist(a));
                        }
                    }
                }
                throw fail(404);
            case "feeds":
                if (s.length > 2 && s[1].equals("api")) {
                    return api(ex, get, java.util.Arrays.copyOfRange(s, 2, s.length), q, me, body);
                }
                throw fail(404);
            default:
                throw fail(404);
        }
    }

    private Reply api(HttpExchange ex, String method, String[] s, Map<String, String> q, User me, byte[] body) {
        boolean read = method.equals("GET");
        switch (s[0]) {
            case "standardfeeds": {
                String name = s[s.length - 1];
                for (String feed : FEEDS) {
                    if (s.length <= 3 && (name.equals(feed) || name.startsWith(feed + "_"))) {
                        String cat = name.equals(feed) ? null : name.substring(feed.length() + 1);
                        Comparator<Video> order = Comparator.comparingInt(v -> switch (feed) {
                            case "top_rated" -> v.likes;
                            case "top_favorites" -> v.favorites;
                            case "most_discussed" -> v.comments.size();
                            default -> v.views;
                        });
                        List<Video> list = videos(me, q, v -> cat == null || cat.equals(v.category));
                        list.sort(order.reversed());
                        return page(ex, q, "video", feed, "", list, v -> atom.video(v, me, null));
                    }
                }
                throw fail(404);
            }
            case "videos":
                return videos(ex, method, s, q, me, body);
            case "channels": {
                List<User> list = new ArrayList<>();
                for (User u : store.users.values()) {
                    if (u.isPublic && u.hasChannel && (contains(u.name, q.get("q")) || contains(u.display, q.get("q")))) {
                        list.add(u);
                    }
                }
                return page(ex, q, "channel", "Channels", "", list, atom::channel);
            }
            case "users":
                return s.length == 1 ? usernames(q.get("hint")) : users(ex, method, s, q, me, body);
            case "playlists": {
                Playlist p = store.playlists.get(s[1]);
                boolean own = p != null && me != null && me.name.equals(p.owner);
                if (p == null || p.isPrivate && !own) {
                    throw fail(p == null ? 404 : 403);
                }
                if (read && s.length == 2) {
                    List<String[]> list = new ArrayList<>();
                    for (String[] e : p.entries) {
                        if (store.videos.containsKey(e[1]) && Store.listed(store.videos.get(e[1]), me)) {
                            list.add(e);
                        }
                    }
                    return page(ex, q, "playlist", p.title, atom.playlist(p, me, false), list, e -> atom.video(
                            store.videos.get(e[1]), me, own ? base + "/playlists/" + p.id + "/" + e[0] : null));
                }
                if (!own) {
                    throw fail(me == null ? 401 : 403);
                }
                if (method.equals("POST") && s.length == 2) {
                    Video v = video(text(body, Atom.YT, "videoid"), me);
                    String entry = store.addToPlaylist(p, v.id);
                    return xml(atom.video(v, me, base + "/playlists/" + p.id + "/" + entry));
                }
                if (method.equals("DELETE") && s.length == 3 && p.entries.removeIf(e -> e[0].equals(s[2]))) {
                    return empty(200);
                }
                throw fail(method.equals("DELETE") ? 404 : 405);
            }
            case "live": {
                if (s.length == 4 && s[2].equals("entry") && store.lives.containsKey(s[3])) {
                    return xml(atom.live(store.lives.get(s[3]), me));
                }
                String status = s.length != 3 ? null : switch (s[2]) {
                    case "featured" -> "";
                    case "live_now" -> "active";
                    case "upcoming" -> "pending";
                    case "recently_broadcasted" -> "completed";
                    default -> null;
                };
                if (status == null) {
                    throw fail(404);
                }
                List<Store.Live> list = new ArrayList<>();
                for (Store.Live l : store.lives.values()) {
                    if (status.isEmpty() || status.equals(Atom.status(l))) {
                        list.add(l);
                    }
                }
                list.sort(Comparator.comparingLong(Store.Live::start));
                return page(ex, q, "liveEvent", s[2], "", list, l -> atom.live(l, me));
            }
            default:
                throw fail(404);
        }
    }

    private Reply videos(HttpExchange ex, String method, String[] s, Map<String, String> q, User me, byte[] body) {
        if (s.length == 1) {
            String text = q.getOrDefault("q", "");
            List<Video> list = videos(me, q, v -> contains(v.title, text) || contains(v.description, text)
                    || contains(v.tags, text));
            return page(ex, q, "video", "Search: " + text, "", list, v -> atom.video(v, me, null));
        }
        Video v = video(s[1], me);
        String sub = s.length > 2 ? s[2] : "";
        boolean read = method.equals("GET");
        if (read && s.length == 2) {
            return xml(atom.video(v, me, null));
        } else if (read && sub.equals("related")) {
            List<Video> list = videos(me, Map.of(), o -> o != v && o.category.equals(v.category));
            return page(ex, q, "video", "Related: " + v.title, "", list, o -> atom.video(o, me, null));
        } else if (read && sub.equals("comments")) {
            return page(ex, q, "comment", "Comments: " + v.title, "", v.comments, c -> atom.comment(v, c));
        } else if (read && sub.equals("captions") && s.length == 3) {
            List<Store.Caption> list = new ArrayList<>();
            for (Store.Caption c : store.captions) {
                if (c.video().equals(v.id)) {
                    list.add(c);
                }
            }
            return page(ex, q, "captionTrack", "Captions: " + v.title, "", list, atom::captionTrack);
        } else if (read && sub.equals("captions")) {
            for (Store.Caption c : store.captions) {
                if (c.video().equals(v.id) && c.lang().equals(s[3])) {
                    return new Reply(200, "text/xml; charset=UTF-8",
                            Atom.transcript(c).getBytes(StandardCharsets.UTF_8));
                }
            }
            throw fail(404);
        } else if (method.equals("POST") && sub.equals("comments")) {
            Store.Comment c = store.comment(v.id, need(me).name, text(body, Atom.ATOM, "content"),
                    System.currentTimeMillis());
            return xml(atom.comment(v, c));
        } else if (method.equals("POST") && sub.equals("ratings")) {
            Element rating = element(body, Atom.YT, "rating");
            store.rate(v, need(me).name, rating != null && "like".equals(rating.getAttribute("value")));
            return xml(atom.video(v, me, null));
        } else if (method.equals("POST") && sub.equals("complaints")) {
            store.complaints.add(v.id + " " + need(me).name + " " + text(body, Atom.YT, "reason") + ": "
                    + text(body, Atom.ATOM, "summary"));
            return new Reply(200, null, new byte[0]);
        }
        throw fail(read ? 404 : 405);
    }

    private boolean taken(String name) {
        User u = store.users.get(name);
        return u != null && u.hasChannel;
    }

    /** Free usernames like the hint; a hint that is taken or not a name is refused. */
    private Reply usernames(String hint) {
        if (hint == null || !hint.matches("[A-Za-z0-9]{3,20}") || taken(hint)) {
            throw new Fail(400, "<errors><error><code>invalid_username</code></error></errors>");
        }
        StringBuilder x = new StringBuilder("<suggestions>");
        for (int i = 0, found = 0; found < 3; i++) {
            String name = i == 0 ? hint : hint + i;
            if (!taken(name)) {
                x.append("<username>").append(name).append("</username>");
                found++;
            }
        }
        return xml(x.append("</suggestions>").toString());
    }

    private Reply users(HttpExchange ex, String method, String[] s, Map<String, String> q, User me, byte[] body) {
        User u = s[1].equals("default") ? need(me) : store.users.get(s[1]);
        if (u == null || !u.hasChannel && u != me) {
            throw fail(404);
        }
        if (u == me && !u.hasChannel) {
            if (!method.equals("POST") || s.length > 2) {
                return method.equals("GET") && s.length == 2 ? xml(atom.profile(u)) : empty(403);
            }
            // Creating the account's channel under a free username.
            String name = text(body, Atom.YT, "username");
            usernames(name);
            store.users.remove(u.name);
            u.name = name;
            u.display = name;
            u.hasChannel = true;
            store.users.put(name, u);
            return xml(atom.profile(u));
        }
        boolean own = u == me;
        boolean read = method.equals("GET");
        String sub = s.length > 2 ? s[2] : "";
        boolean hidden = !u.isPublic || sub.equals("watch_later") || sub.equals("watch_history");
        if (!own && (!read || hidden)) {
            throw fail(!read && me == null ? 401 : 403);
        }
        String self = base + "/users/default/";
        switch (sub) {
            case "":
                return xml(atom.profile(u));
            case "uploads": {
                if (read && s.length == 3) {
                    List<Video> list = videos(me, Map.of(), v -> v.owner.equals(u.name));
                    return page(ex, q, "video", "Uploads by " + u.name, "", list, v -> atom.video(v, me, null));
                }
                Video v = s.length == 4 ? video(s[3], me) : null;
                if (v != null && !v.owner.equals(u.name)) {
                    throw fail(403);
                }
                if (method.equals("POST") && s.length == 3) {
                    v = store.createVideo(u.name);
                } else if (method.equals("DELETE") && v != null) {
                    store.deleteVideo(v.id);
                    return empty(200);
                } else if (!method.equals("PUT") || v == null) {
                    throw fail(405);
                }
                Element e = element(body, Atom.ATOM, "entry");
                v.title = or(text(e, Atom.ATOM, "title"), v.title);
                v.description = or(text(e, Atom.MEDIA, "description"), v.description);
                v.category = or(text(e, Atom.MEDIA, "category"), v.category);
                v.tags = or(text(e, Atom.MEDIA, "keywords"), v.tags);
                v.privacy = or(text(e, Atom.YT, "privacy"), v.privacy).toLowerCase(Locale.ROOT);
                return xml(atom.video(v, me, null));
            }
            case "favorites":
            case "watch_later":
            case "watch_history": {
                String list = sub;
                if (read && s.length == 3) {
                    List<Video> videos = new ArrayList<>();
                    for (String id : u.list(list)) {
                        Video v = store.videos.get(id);
                        if (v != null && Store.listed(v, me)) {
                            videos.add(v);
                        }
                    }
                    return page(ex, q, "video", list, "", videos,
                            v -> atom.video(v, me, own ? self + list + "/" + v.id : null));
                } else if (method.equals("POST") && s.length == 3) {
                    Video v = video(text(body, Atom.YT, "videoid"), me);
                    store.addToList(u.name, list, v.id, System.currentTimeMillis());
                    return xml(atom.video(v, me, self + list + "/" + v.id));
                } else if (method.equals("DELETE") && s.length == 4) {
                    if (store.removeFromList(u.name, list, s[3])) {
                        return empty(200);
                    }
                    throw fail(404);
                }
                throw fail(405);
            }
            case "playlists": {
                if (read) {
                    List<Playlist> list = new ArrayList<>();
                    for (Playlist p : store.playlists.values()) {
                        if (p.owner.equals(u.name) && (own || !p.isPrivate)) {
                            list.add(p);
                        }
                    }
                    return page(ex, q, "playlistLink", "Playlists of " + u.name, "", list,
                            p -> atom.playlist(p, me, true));
                } else if (method.equals("POST") && s.length == 3) {
                    Playlist p = store.createPlaylist(null, u.name, text(body, Atom.ATOM, "title"),
                            text(body, Atom.ATOM, "summary"), "private".equals(text(body, Atom.YT, "privacy")));
                    return xml(atom.playlist(p, me, true));
                }
                Playlist p = s.length == 4 ? store.playlists.get(s[3]) : null;
                if (method.equals("DELETE") && p != null && p.owner.equals(u.name)) {
                    store.playlists.remove(p.id);
                    return empty(200);
                }
                throw fail(method.equals("DELETE") ? 404 : 405);
            }
            case "subscriptions": {
                if (read) {
                    List<Store.Subscription> list = new ArrayList<>();
                    for (Store.Subscription one : store.subscriptions) {
                        if (one.user().equals(u.name)) {
                            list.add(one);
                        }
                    }
                    return page(ex, q, "subscription", "Subscriptions of " + u.name, "", list,
                            x -> atom.subscription(x, me));
                } else if (method.equals("POST") && s.length == 3) {
                    User channel = store.users.get(text(body, Atom.YT, "username"));
                    if (channel == null || store.channelsOf(u.name).contains(channel.name)) {
                        throw fail(channel == null ? 404 : 400);
                    }
                    Store.Subscription added = store.subscribe(u.name, channel.name, System.currentTimeMillis());
                    return xml(atom.subscription(added, me));
                } else if (method.equals("DELETE") && s.length == 4
                        && store.subscriptions.removeIf(x -> x.id().equals(s[3]) && x.user().equals(u.name))) {
                    return empty(200);
                }
                throw fail(method.equals("DELETE") ? 404 : 405);
            }
            default:
                break;
        }
        if (!read || s.length != 3) {
            throw fail(read ? 404 : 405);
        }
        List<String> channels = store.channelsOf(u.name);
        switch (sub) {
            case "events":
                return page(ex, q, "userEvent", "Activity of " + u.name, "", store.eventsOf(List.of(u.name)),
                        e -> atom.event(e, me));
            case "subtivity":
                return page(ex, q, "userEvent", "Subscription activity", "", store.eventsOf(channels),
                        e -> atom.event(e, me));
            case "newsubscriptionvideos":
                return page(ex, q, "video", "New subscription videos", "",
                        videos(me, Map.of(), v -> channels.contains(v.owner)), v -> atom.video(v, me, null));
            case "suggestion": {
                List<User> list = new ArrayList<>();
                for (User c : store.users.values()) {
                    if (c != u && c.isPublic && c.hasChannel && !channels.contains(c.name)) {
                        list.add(c);
                    }
                }
                return page(ex, q, "userProfile", "Suggested channels", "", list, atom::profile);
            }
            case "branding":
                if (u.banner != null) {
                    return xml(atom.branding(u));
                }
                throw fail(404);
            default:
                throw fail(404);
        }
    }

    private Video video(String id, User me) {
        Video v = store.videos.get(id);
        if (v == null || !Store.visible(v, me)) {
            throw fail(v == null ? 404 : 403);
        }
        return v;
    }

    /** Videos listed for me that pass the test and the ?time= filter, newest first. */
    private List<Video> videos(User me, Map<String, String> q, Predicate<Video> test) {
        long days = switch (q.getOrDefault("time", "all_time")) {
            case "today" -> 1;
            case "this_week" -> 7;
            case "this_month" -> 30;
            default -> 0;
        };
        long since = days == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * DAY;
        List<Video> list = new ArrayList<>();
        for (Video v : store.videos.values()) {
            if (Store.listed(v, me) && v.uploaded >= since && test.test(v)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((Video v) -> v.uploaded).reversed());
        return list;
    }

    private <T> Reply page(HttpExchange ex, Map<String, String> q, String kind, String title, String head,
            List<T> items, Function<T, String> render) {
        int start = Math.max(1, Integer.parseInt(q.getOrDefault("start-index", "1")));
        int max = Math.max(1, Integer.parseInt(q.getOrDefault("max-results", "25")));
        int from = Math.min(items.size(), start - 1);
        int to = Math.min(items.size(), from + max);
        List<String> entries = new ArrayList<>();
        for (T item : items.subList(from, to)) {
            entries.add(render.apply(item));
        }
        String id = host + ex.getRequestURI().getPath();
        String next = to < items.size() ? withStart(id, q, to + 1, max) : null;
        return xml(atom.feed(kind, id, title, head, entries, items.size(), start, max, withStart(id, q, start, max),
                next));
    }

    private static String withStart(String uri, Map<String, String> q, int start, int max) {
        Map<String, String> params = new LinkedHashMap<>(q);
        params.put("start-index", String.valueOf(start));
        params.put("max-results", String.valueOf(max));
        StringBuilder x = new StringBuilder(uri);
        char sep = '?';
        for (Map.Entry<String, String> p : params.entrySet()) {
            x.append(sep).append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return x.toString();
    }

    private static boolean contains(String text, String part) {
        return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String or(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static Element element(byte[] body, String ns, String local) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            NodeList list = root.getElementsByTagNameNS(ns, local);
            return root.getNamespaceURI() != null && root.getNamespaceURI().equals(ns)
                    && root.getLocalName().equals(local) ? root : (Element) list.item(0);
        } catch (Exception e) {
            throw new Fail(400, "bad entry: " + e.getMessage());
        }
    }

    private static String text(byte[] body, String ns, String local) {
        Element e = element(body, ns, local);
        return e == null ? null : e.getTextContent().trim();
    }

    private static String text(Element root, String ns, String local) {
        NodeList list = root.getElementsByTagNameNS(ns, local);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    /** A solid colour per name; sized by the thumbnail name's suffix. */
    private static byte[] png(String name) {
        boolean hq = name.endsWith("-hqdefault");
        boolean mq = name.endsWith("-mqdefault");
        boolean small = name.endsWith("-default");
        BufferedImage image = new BufferedImage(hq ? 480 : mq ? 320 : small ? 120 : 88, hq ? 360 : mq ? 180
                : small ? 90 : 88, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
