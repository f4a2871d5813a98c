// Part of the VideoDataServer stand-in: the in-memory data it serves, seeded from
// stubs/videodata.xml (invented content). Every write of the server changes it.
package com.norderex.flashback4dot0.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Store {

    static final class User {
        String name, display, email, token, banner, featured;
        boolean isPublic = true, hasChannel = true;
        final List<String> favorites = new ArrayList<>(), watchLater = new ArrayList<>(),
                history = new ArrayList<>();

        List<String> list(String name) {
            return switch (name) {
                case "favorites" -> favorites;
                case "watch_later" -> watchLater;
                default -> history;
            };
        }
    }

    static final class Video {
        String id, owner, title, description, category, tags, captions, live;
        String privacy = "public", quality = "medium";
        /** Country codes where an ad may be shown with it, space-separated, or null. */
        String monetized;
        /** "default" or "always" when the video asks for its captions to be shown, or null. */
        String subtitles;
        boolean adult, threed;
        long uploaded;
        int duration, views, likes, dislikes, favorites;
        byte[] media;
        final Map<String, Boolean> ratings = new LinkedHashMap<>();
        /** Newest first. */
        final List<Comment> comments = new ArrayList<>();
    }

    record Comment(String id, String author, String text, long date) {}

    static final class Playlist {
        String id, owner, title, summary;
        boolean isPrivate;
        /** Pairs of entry id and video id. */
        final List<String[]> entries = new ArrayList<>();
    }

    record Subscription(String id, String user, String channel) {}

    /** action is a userevents term; target a video id or a username. */
    record Event(String action, String subject, String target, long date) {}

    record Live(String id, String video, long start, long end) {}

    record Caption(String video, String lang, String name, String track, List<String[]> lines) {}

    record Artist(String id, String name, String bio, List<String> related) {}

    record MusicVideo(String video, String artist, String track) {}

    /** The ad played before a video, with its own media; pings are its tracking events, space-separated. */
    record Ad(String id, String video, String click, String info, boolean skippable, byte[] media, String pings) {}

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final List<Caption> captions = new ArrayList<>();
    final Map<String, Artist> artists = new LinkedHashMap<>();
    final List<MusicVideo> musicVideos = new ArrayList<>();
    final Map<String, Ad> ads = new LinkedHashMap<>();
    final Map<String, String> categories = new LinkedHashMap<>();
    final List<String> complaints = new ArrayList<>();
    private int seq = 100;

    Store(File data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(data).getDocumentElement();
        long shift = System.currentTimeMillis() - Instant.parse(root.getAttribute("date")).toEpochMilli();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element e)) {
                continue;
            }
            long date = e.hasAttribute("date") ? Instant.parse(e.getAttribute("date")).toEpochMilli() + shift : 0;
            switch (e.getTagName()) {
                case "category" -> categories.put(e.getAttribute("term"), e.getAttribute("label"));
                case "user" -> {
                    User u = new User();
                    u.name = e.getAttribute("name");
                    u.display = e.getAttribute("display");
                    u.email = e.getAttribute("email");
                    u.token = e.getAttribute("token");
                    u.banner = attr(e, "banner");
                    u.featured = attr(e, "featured");
                    u.isPublic = !"false".equals(e.getAttribute("public"));
                    u.hasChannel = !"false".equals(e.getAttribute("channel"));
                    users.put(u.name, u);
                }
                case "video" -> {
                    Video v = new Video();
                    v.id = e.getAttribute("id");
                    v.owner = e.getAttribute("owner");
                    v.category = e.getAttribute("category");
                    v.title = e.getAttribute("title");
                    v.description = e.getTextContent().trim();
                    v.tags = e.getAttribute("tags");
                    v.captions = attr(e, "captions");
                    v.subtitles = attr(e, "subtitles");
                    v.monetized = attr(e, "monetized");
                    v.adult = "true".equals(e.getAttribute("adult"));
                    v.threed = "true".equals(e.getAttribute("threed"));
                    if (e.hasAttribute("quality")) {
                        v.quality = e.getAttribute("quality");
                    }
                    v.uploaded = Instant.parse(e.getAttribute("uploaded")).toEpochMilli() + shift;
                    v.duration = num(e, "duration");
                    v.views = num(e, "views");
                    v.likes = num(e, "likes");
                    v.dislikes = num(e, "dislikes");
                    v.favorites = num(e, "favorites");
                    v.media = media(v.id);
                    videos.put(v.id, v);
                    log(new Event("video_uploaded", v.owner, v.id, v.uploaded));
                }
                case "playlist" -> {
                    Playlist p = createPlaylist(e.getAttribute("id"), e.getAttribute("owner"),
                            e.getAttribute("title"), e.getAttribute("summary"), false);
                    for (String id : e.getAttribute("videos").split(" ")) {
                        p.entries.add(new String[] {newId("e"), id});
                    }
                }
                case "subscription" -> subscribe(e.getAttribute("user"), e.getAttribute("channel"), date);
                case "favorite" -> addToList(e.getAttribute("user"), "favorites", e.getAttribute("video"), date);
                case "watchlater" -> users.get(e.getAttribute("user")).watchLater.add(0, e.getAttribute("video"));
                case "history" -> users.get(e.getAttribute("user")).history.add(0, e.getAttribute("video"));
                case "comment" -> comment(e.getAttribute("video"), e.getAttribute("author"),
                        e.getTextContent().trim(), date);
                case "live" -> {
                    Live l = new Live(e.getAttribute("id"), e.getAttribute("video"),
                            Instant.parse(e.getAttribute("start")).toEpochMilli() + shift,
                            Instant.parse(e.getAttribute("end")).toEpochMilli() + shift);
                    lives.put(l.id(), l);
                    videos.get(l.video()).live = l.id();
                }
                case "caption" -> {
                    List<String[]> lines = new ArrayList<>();
                    for (Node t = e.getFirstChild(); t != null; t = t.getNextSibling()) {
                        if (t instanceof Element te) {
                            lines.add(new String[] {te.getAttribute("start"), te.getAttribute("dur"),
                                    te.getTextContent()});
                        }
                    }
                    captions.add(new Caption(e.getAttribute("video"), e.getAttribute("lang"),
                            e.getAttribute("name"), e.getAttribute("track"), lines));
                }
                case "artist" -> artists.put(e.getAttribute("id"), new Artist(e.getAttribute("id"),
                        e.getAttribute("name"), e.getTextContent().trim(),
                        List.of(e.getAttribute("related").split(" "))));
                case "musicvideo" -> musicVideos.add(new MusicVideo(e.getAttribute("video"),
                        e.getAttribute("artist"), e.getAttribute("track")));
                case "ad" -> ads.put(e.getAttribute("id"), new Ad(e.getAttribute("id"), e.getAttribute("video"),
                        attr(e, "click"), attr(e, "info"), "true".equals(e.getAttribute("skippable")),
                        media(e.getAttribute("id")), e.getAttribute("pings")));
                default -> throw new IllegalArgumentException("unknown element " + e.getTagName());
            }
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static int num(Element e, String name) {
        return Integer.parseInt(e.getAttribute(name));
    }

    /** A few KB standing for a video's file: an MP4 "ftyp" box followed by a "free" box. */
    static byte[] media(String id) {
        byte[] b = new byte[2048 + 64 * Math.abs(id.hashCode() % 32)];
        byte[] head = "\0\0\0\u0014ftypisom\0\0\u0002\0isom".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, b, 0, head.length);
        int free = b.length - 20;
        b[20] = (byte) (free >>> 24);
        b[21] = (byte) (free >>> 16);
        b[22] = (byte) (free >>> 8);
        b[23] = (byte) free;
        System.arraycopy("free".getBytes(StandardCharsets.ISO_8859_1), 0, b, 24, 4);
        return b;
    }

    String newId(String prefix) {
        return prefix + ++seq;
    }

    /** Feeds list a video to its owner, and to others when public and playable. */
    static boolean listed(Video v, User viewer) {
        return viewer != null && viewer.name.equals(v.owner) || "public".equals(v.privacy) && v.media != null;
    }

    /** A private video is seen by its owner only; an unlisted one by anyone who has its id. */
    static boolean visible(Video v, User viewer) {
        return viewer != null && viewer.name.equals(v.owner) || !"private".equals(v.privacy);
    }

    User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** Newest first. */
    List<Event> eventsOf(List<String> subjects) {
        List<Event> result = new ArrayList<>();
        for (Event e : events) {
            if (subjects.contains(e.subject())) {
                result.add(e);
            }
        }
        return result;
    }

    List<String> channelsOf(String user) {
        List<String> result = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.user().equals(user)) {
                result.add(s.channel());
            }
        }
        return result;
    }

    int subscriberCount(String channel) {
        int n = 0;
        for (Subscription s : subscriptions) {
            n += s.channel().equals(channel) ? 1 : 0;
        }
        return n;
    }

    void event(String action, String subject, String target) {
        log(new Event(action, subject, target, System.currentTimeMillis()));
    }

    /** Keeps the activity newest first. */
    private void log(Event e) {
        int i = 0;
        while (i < events.size() && events.get(i).date() >= e.date()) {
            i++;
        }
        events.add(i, e);
    }

    // Writes: each keeps the store consistent and logs the user's activity.

    Comment comment(String videoId, String author, String text, long date) {
        Comment c = new Comment(newId("c"), author, text, date);
        List<Comment> comments = videos.get(videoId).comments;
        int i = 0;
        while (i < comments.size() && comments.get(i).date() > date) {
            i++;
        }
        comments.add(i, c);
        log(new Event("video_commented", author, videoId, date));
        return c;
    }

    void rate(Video v, String user, boolean like) {
        Boolean old = v.ratings.put(user, like);
        if (old != null) {
            v.likes -= old ? 1 : 0;
            v.dislikes -= old ? 0 : 1;
        }
        v.likes += like ? 1 : 0;
        v.dislikes += like ? 0 : 1;
        event("video_rated", user, v.id);
    }

    Subscription subscribe(String user, String channel, long date) {
        Subscription s = new Subscription(newId("s"), user, channel);
        subscriptions.add(s);
        log(new Event("user_subscription_added", user, channel, date));
        return s;
    }

    void addToList(String user, String list, String videoId, long date) {
        List<String> ids = users.get(user).list(list);
        boolean had = ids.remove(videoId);
        ids.add(0, videoId);
        if (list.equals("favorites") && !had) {
            videos.get(videoId).favorites++;
            log(new Event("video_favorited", user, videoId, date));
        }
    }

    boolean removeFromList(String user, String list, String videoId) {
        boolean had = users.get(user).list(list).remove(videoId);
        if (had && list.equals("favorites") && videos.containsKey(videoId)) {
            videos.get(videoId).favorites--;
        }
        return had;
    }

    /** A null id makes a new one. */
    Playlist createPlaylist(String id, String owner, String title, String summary, boolean isPrivate) {
        Playlist p = new Playlist();
        p.id = id != null ? id : newId("pl");
        p.owner = owner;
        p.title = title;
        p.summary = summary;
        p.isPrivate = isPrivate;
        playlists.put(p.id, p);
        return p;
    }

    String addToPlaylist(Playlist p, String videoId) {
        String entryId = newId("e");
        p.entries.add(new String[] {entryId, videoId});
        event("video_added_to_playlist", p.owner, videoId);
        return entryId;
    }

    Video createVideo(String owner) {
        Video v = new Video();
        v.id = newId("up");
        v.owner = owner;
        v.uploaded = System.currentTimeMillis();
        videos.put(v.id, v);
        return v;
    }

    void deleteVideo(String id) {
        videos.remove(id);
        for (User u : users.values()) {
            u.favorites.remove(id);
            u.watchLater.remove(id);
            u.history.remove(id);
        }
        for (Playlist p : playlists.values()) {
            p.entries.removeIf(e -> e[1].equals(id));
        }
    }
}
