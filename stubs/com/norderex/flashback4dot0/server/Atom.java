// Part of the VideoDataServer stand-in: writes the store's data as the Atom XML of the wire
// protocol. Entries are written without namespace declarations; doc() adds them to the root.
package com.norderex.flashback4dot0.server;

import com.norderex.flashback4dot0.server.Store.User;
import com.norderex.flashback4dot0.server.Store.Video;

import java.time.Instant;
import java.util.List;

final class Atom {

    static final String ATOM = "http://www.w3.org/2005/Atom";
    static final String MEDIA = "http://search.yahoo.com/mrss/";
    static final String YT = "http://gdata.youtube.com/schemas/2007";
    private static final String NS = "xmlns=\"" + ATOM + "\" xmlns:app=\"http://www.w3.org/2007/app\""
            + " xmlns:media=\"" + MEDIA + "\" xmlns:yt=\"" + YT + "\""
            + " xmlns:gd=\"http://schemas.google.com/g/2005\""
            + " xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\"";
    private static final String CATEGORIES = YT + "/categories.cat";
    private static final String EVENTS = YT + "/userevents.cat";
    private static final String SUBSCRIPTIONS = YT + "/subscriptiontypes.cat";

    private final Store store;
    private final String host;
    private final String base;

    Atom(Store store, String host) {
        this.store = store;
        this.host = host;
        this.base = host + "/feeds/api";
    }

    static String doc(String root) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + root.replaceFirst("^<([\\w:]+)", "<$1 " + NS);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Instant.toString leaves out the fraction of a second when the milliseconds are zero, so a
     * whole second ends in "01Z" rather than "01.000Z". The YouTube Data API's Atom timestamps
     * always carried three fraction digits.
     */
    static String date(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    static String kind(String kind) {
        return "<category scheme=\"http://schemas.google.com/g/2005#kind\" term=\"" + YT + "#" + kind + "\"/>";
    }

    private static String link(String rel, String href) {
        return "<link rel=\"" + rel + "\" href=\"" + esc(href) + "\"/>";
    }

    private static String el(String name, Object text) {
        return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name.split(" ")[0] + ">";
    }

    private String author(String username) {
        User u = store.users.get(username);
        return "<author>" + el("name", username) + el("uri", base + "/users/" + username)
                + el("yt:displayName", u == null ? username : u.display) + "</author>";
    }

    /**
     * Each thumbnail points at a PNG under this server's /images path. The YouTube Data API gave
     * JPEG thumbnail URLs on its own image host.
     */
    private String thumbnails(String id) {
        StringBuilder x = new StringBuilder();
        for (String name : new String[] {"default", "mqdefault", "hqdefault"}) {
            x.append("<media:thumbnail yt:name=\"").append(name).append("\" url=\"").append(host)
                    .append("/images/").append(id).append('-').append(name).append(".png\"/>");
        }
        return x.toString();
    }

    String feed(String kind, String id, String title, String head, List<String> entries, int total,
            int start, int perPage, String self, String next) {
        StringBuilder x = new StringBuilder("<feed>").append(el("id", id))
                .append(el("updated", date(System.currentTimeMillis()))).append(kind(kind))
                .append(el("title", title)).append(head)
                .append(el("openSearch:totalResults", total)).append(el("openSearch:startIndex", start))
                .append(el("openSearch:itemsPerPage", perPage)).append(link("self", self));
        if (next != null) {
            x.append(link("next", next));
        }
        entries.forEach(x::append);
        return x.append("</feed>").toString();
    }

    /** edit is the entry's edit link in a list feed, or null for the upload's own when yours. */
    String video(Video v, User viewer, String edit) {
        String self = base + "/videos/" + v.id;
        boolean own = viewer != null && viewer.name.equals(v.owner);
        // The alternate link leads to /watch on this server rather than to the public watch page
        // that the YouTube Data API linked.
        StringBuilder x = new StringBuilder("<entry>").append(el("id", self))
                .append(el("published", date(v.uploaded))).append(kind("video")).append(el("title", v.title))
                .append(link("alternate", host + "/watch?v=" + v.id)).append(link("self", self))
                .append(link("related", self + "/related")).append(link("captions", self + "/captions"));
        if (v.live != null) {
            x.append(link("live-event", base + "/live/events/entry/" + v.live));
        }
        if (edit != null || own) {
            x.append(link("edit", edit != null ? edit : base + "/users/default/uploads/" + v.id));
        }
        if (own && v.media == null) {
            x.append(link("edit-media", host + "/upload/" + v.id));
        }
        x.append(author(v.owner)).append("<gd:comments><gd:feedLink href=\"").append(self)
                .append("/comments\" countHint=\"").append(v.comments.size()).append("\"/></gd:comments>")
                .append("<media:group>").append(el("yt:videoid", v.id))
                .append(el("media:description", v.description)).append(el("media:keywords", v.tags))
                .append(el("media:category scheme=\"" + CATEGORIES + "\" label=\""
                        + esc(store.categories.get(v.category)) + "\"", v.category))
                .append("<yt:duration seconds=\"").append(v.duration).append("\"/>")
                .append(el("yt:uploaded", date(v.uploaded)));
        if (v.media != null) {
            content(x, v, "", v.quality, false);
            if (v.threed) {
                content(x, v, "?format=3d", v.quality, true);
            }
            if (v.quality.startsWith("hd")) {
                content(x, v, "?quality=medium", "medium", false);
            }
        }
        if (v.adult) {
            x.append("<media:rating scheme=\"urn:simple\">adult</media:rating>");
        }
        x.append(thumbnails(v.id)).append("</media:group>");
        if (v.captions != null) {
            x.append("<yt:captions lang=\"").append(v.captions).append('"')
                    .append(v.subtitles == null ? "" : " show=\"" + v.subtitles + "\"").append("/>");
        }
        if (v.threed) {
            x.append("<yt:threed/>");
        }
        if (v.monetized != null) {
            x.append("<yt:monetization countries=\"").append(esc(v.monetized)).append("\"/>");
        }
        x.append("<yt:statistics viewCount=\"").append(v.views).append("\" favoriteCount=\"")
                .append(v.favorites).append("\"/><yt:rating numLikes=\"").append(v.likes)
                .append("\" numDislikes=\"").append(v.dislikes).append("\"/>")
                .append(el("yt:privacy", v.privacy));
        if (v.media == null) {
            x.append("<app:control><yt:state name=\"processing\"/></app:control>");
        }
        return x.append("</entry>").toString();
    }

    private String uploadsLink(User u) {
        int n = 0;
        for (Video v : store.videos.values()) {
            n += v.owner.equals(u.name) && Store.listed(v, null) ? 1 : 0;
        }
        return "<gd:feedLink rel=\"uploads\" href=\"" + base + "/users/" + u.name + "/uploads\" countHint=\""
                + n + "\"/>";
    }

    String profile(User u) {
        long views = 0;
        for (Video v : store.videos.values()) {
            views += v.owner.equals(u.name) ? v.views : 0;
        }
        String self = base + "/users/" + u.name;
        return "<entry>" + el("id", self) + kind("userProfile") + el("title", u.display)
                + el("yt:username display=\"" + esc(u.display) + "\"", u.name) + link("self", self)
                + "<media:thumbnail url=\"" + host + "/images/" + u.name + ".png\"/>" + uploadsLink(u)
                + "<gd:feedLink rel=\"events\" href=\"" + self + "/events\"/>"
                + (u.hasChannel ? "" : "<yt:lightweight/>")
                + "<yt:statistics subscriberCount=\"" + store.subscriberCount(u.name)
                + "\" totalUploadViews=\"" + views + "\"/></entry>";
    }

    String channel(User u) {
        return "<entry>" + kind("channel") + el("title", u.display) + author(u.name) + uploadsLink(u) + "</entry>";
    }

    /** The head of a playlist's feed, or with a kind, its playlistLink entry. */
    String playlist(Store.Playlist p, User viewer, boolean entry) {
        String self = base + "/playlists/" + p.id;
        StringBuilder x = new StringBuilder();
        if (entry) {
            x.append("<entry>").append(el("id", self)).append(kind("playlistLink")).append(el("title", p.title))
                    .append(el("summary", p.summary))
                    .append("<content type=\"application/atom+xml;type=feed\" src=\"").append(self).append("\"/>")
                    .append(el("yt:countHint", p.entries.size()));
        } else {
            x.append(el("subtitle", p.summary));
        }
        x.append(author(p.owner));
        if (!p.entries.isEmpty()) {
            x.append("<media:group>").append(thumbnails(p.entries.get(0)[1])).append("</media:group>");
        }
        if (viewer != null && viewer.name.equals(p.owner)) {
            x.append(link("edit", base + "/users/default/playlists/" + p.id));
        }
        x.append(el("yt:privacy", p.isPrivate ? "private" : "public"));
        return entry ? x.append("</entry>").toString() : x.toString();
    }

    String subscription(Store.Subscription s, User viewer) {
        User c = store.users.get(s.channel());
        String x = "<entry>" + kind("subscription") + "<category scheme=\"" + SUBSCRIPTIONS + "\" term=\"channel\"/>"
                + el("title", c.name) + el("yt:username", c.name)
                + "<content src=\"" + base + "/users/" + c.name + "/uploads\"/>"
                + link("related", base + "/users/" + c.name);
        if (viewer != null && viewer.name.equals(s.user())) {
            x += link("edit", base + "/users/default/subscriptions/" + s.id());
        }
        return x + "</entry>";
    }

    String event(Store.Event e, User viewer) {
        StringBuilder x = new StringBuilder("<entry>").append(el("updated", date(e.date())))
                .append(kind("userEvent")).append("<category scheme=\"").append(EVENTS).append("\" term=\"")
                .append(e.action()).append("\"/>").append(author(e.subject()));
        if (e.action().startsWith("video_")) {
            Video v = store.videos.get(e.target());
            x.append(el("yt:videoid", e.target()));
            if (v != null && Store.listed(v, viewer)) {
                x.append("<link rel=\"video\" href=\"").append(base).append("/videos/").append(v.id).append("\">")
                        .append(video(v, viewer, null)).append("</link>");
            }
        } else {
            User u = store.users.get(e.target());
            x.append(el("yt:username display=\"" + esc(u.display) + "\"", u.name));
        }
        return x.append("</entry>").toString();
    }

    String comment(Video v, Store.Comment c) {
        return "<entry>" + el("id", base + "/videos/" + v.id + "/comments/" + c.id()) + el("published", date(c.date()))
                + kind("comment") + el("content", c.text()) + author(c.author()) + "</entry>";
    }

    static String status(Store.Live l) {
        long now = System.currentTimeMillis();
        return now < l.start() ? "pending" : now < l.end() ? "active" : "completed";
    }

    String live(Store.Live l, User viewer) {
        Video v = store.videos.get(l.video());
        return "<entry>" + kind("liveEvent") + el("title", v.title)
                + link("self", base + "/live/events/entry/" + l.id())
                + "<yt:when start=\"" + date(l.start()) + "\" end=\"" + date(l.end()) + "\"/>"
                + el("yt:status", status(l)) + "<link rel=\"video\" href=\"" + base + "/videos/" + v.id + "\">"
                + video(v, viewer, null) + "</link></entry>";
    }

    String captionTrack(Store.Caption c) {
        return "<entry>" + kind("captionTrack") + el("title", c.track()) + el("yt:videoid", c.video())
                + "<yt:language code=\"" + esc(c.lang()) + "\" name=\"" + esc(c.name()) + "\"/>"
                + "<content type=\"text/xml\" src=\"" + base + "/videos/" + c.video() + "/captions/" + c.lang()
                + "\"/></entry>";
    }

    static String transcript(Store.Caption c) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<transcript>");
        for (String[] line : c.lines()) {
            x.append(el("text start=\"" + line[0] + "\" dur=\"" + line[1] + "\"", line[2]));
        }
        return x.append("</transcript>").toString();
    }

    String branding(User u) {
        return "<entry>" + kind("branding") + link("banner", host + "/images/" + u.banner + ".png")
                + link("banner-target", base + "/users/" + u.name) + el("yt:playlistId", u.featured) + "</entry>";
    }

    /** One stream of a video: its media, asked for with the query, at a quality, 3D or not. */
    private void content(StringBuilder x, Store.Video v, String query, String quality, boolean threed) {
        x.append("<media:content url=\"").append(host).append("/media/").append(v.id).append(".mp4").append(query)
                .append("\" type=\"video/mp4\" yt:quality=\"").append(quality)
                .append(threed ? "\" yt:threed=\"true" : "").append("\" fileSize=\"").append(v.media.length)
                .append("\"/>");
    }

    /** A track's title is its music video's. */
    private String track(Store.MusicVideo m, String list) {
        return "<yt:track" + (list == null ? "" : " list=\"" + list + "\"") + " videoid=\"" + m.video()
                + "\" artistId=\"" + m.artist() + "\" trackId=\"" + m.track() + "\" title=\""
                + esc(store.videos.get(m.video()).title) + "\"/>";
    }

    String musicVideo(Store.MusicVideo m) {
        return "<entry>" + kind("musicVideo") + track(m, null) + "</entry>";
    }

    /**
     * The mix tape holds the related artists' tracks. A related artist is listed with its name and
     * its first music video, which the app plays on a tap; one without a music video is left out.
     */
    String artist(Store.Artist a) {
        StringBuilder x = new StringBuilder("<entry>").append(kind("artist")).append(el("yt:artistId", a.id()))
                .append(el("title", a.name())).append(el("content", a.bio()));
        for (Store.MusicVideo m : store.musicVideos) {
            if (m.artist().equals(a.id())) {
                x.append(track(m, "artist"));
            } else if (a.related().contains(m.artist())) {
                x.append(track(m, "mix"));
            }
        }
        for (String id : a.related()) {
            store.musicVideos.stream().filter(m -> m.artist().equals(id)).findFirst().ifPresent(m -> x
                    .append("<yt:relatedArtist videoid=\"").append(m.video()).append("\" name=\"")
                    .append(esc(store.artists.get(id).name())).append("\"/>"));
        }
        return x.append("</entry>").toString();
    }

    /** The ad's entry; its video is served at /media like a video's, its pings go to /s like the stats pings. */
    String ad(Store.Ad a) {
        StringBuilder pings = new StringBuilder();
        for (String event : a.pings().split(" ")) {
            if (!event.isEmpty()) {
                pings.append("<yt:ping event=\"").append(esc(event)).append("\" href=\"").append(host)
                        .append("/s?ns=ad&amp;adid=").append(a.id()).append("&amp;event=").append(esc(event))
                        .append("\"/>");
            }
        }
        return "<entry>" + kind("ad") + el("yt:videoid", a.id())
                + "<content type=\"video/mp4\" src=\"" + host + "/media/" + a.id() + ".mp4\"/>"
                + (a.click() == null ? "" : link("click", a.click())) + (a.info() == null ? "" : link("info", a.info()))
                + (a.skippable() ? "<yt:skippable/>" : "") + pings + "</entry>";
    }

    String categories() {
        StringBuilder x = new StringBuilder("<app:categories>");
        for (var c : store.categories.entrySet()) {
            x.append("<category term=\"").append(esc(c.getKey())).append("\" label=\"").append(esc(c.getValue()))
                    .append("\"/>");
        }
        return x.append("</app:categories>").toString();
    }
}
