/*
 * Turns a server XML document into model objects in two passes. First, read builds the whole
 * document into a tree of Nodes, whose element and attribute names carry fixed prefixes chosen by
 * namespace. Then the public parse methods dispatch on the root's name, and entry dispatches again
 * on the kind category. Small helpers read the tree leniently: a missing child is the shared EMPTY
 * node, and missing text or attributes are null. Numbers, enums, URIs and dates fall back to 0, a
 * default or null. Only malformed XML, unknown documents or kinds, a live event without its video
 * and a bad transcript raise ConverterException.
 */
package com.norderex.flashback4dot0.core.converter.http;

import android.net.Uri;
import android.util.Xml;

import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.Category;
import com.norderex.flashback4dot0.core.model.Channel;
import com.norderex.flashback4dot0.core.model.Comment;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.MusicVideo;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.Subtitle;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.model.Video;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the video data server's documents into the model. A feed gives a Page of the models of
 * its entries, an entry the model of its kind, the categories document a List of Category (with
 * no country), a subtitle track document a Subtitle.
 */
public final class AtomParser {

    /**
     * Namespace of the yt: names, and also the stem of the subscription-type and user-event
     * category schemes.
     */
    private static final String YT = "http://gdata.youtube.com/schemas/2007";
    /**
     * Scheme of the category whose term names an entry's kind; entry compares only the part after
     * '#'.
     */
    private static final String KIND_SCHEME = "http://schemas.google.com/g/2005#kind";
    /**
     * Maps a namespace URI to the prefix that Node names carry. A namespace missing from this map
     * becomes "{uri}local" in name.
     */
    private static final Map<String, String> PREFIXES = new HashMap<String, String>();

    static {
        // Names with no namespace map to the empty key, so they keep their bare names.
        PREFIXES.put("", "");
        // Atom names also get no prefix, which is why the code asks for plain names such as
        // "entry" and "link".
        PREFIXES.put("http://www.w3.org/2005/Atom", "");
        PREFIXES.put("http://www.w3.org/2007/app", "app:");
        PREFIXES.put("http://search.yahoo.com/mrss/", "media:");
        PREFIXES.put(YT, "yt:");
        PREFIXES.put("http://schemas.google.com/g/2005", "gd:");
        PREFIXES.put("http://a9.com/-/spec/opensearch/1.1/", "os:");
    }

    private AtomParser() {
    }

    public static Object parse(InputStream in) throws IOException, ConverterException {
        Node root = read(in);
        if (root.name.equals("feed")) {
            Page.Builder<Object> page = new Page.Builder<Object>();
            // One entry of an unknown kind throws, so the whole page fails rather than coming back
            // short.
            for (Node entry : root.kids("entry")) {
                page.addEntry(entry(entry));
            }
            // nextUri is null when the feed has no "next" link. elementsPerPage is 0 when
            // os:itemsPerPage is missing or is not a whole number.
            return page.nextUri(link(root, "next")).elementsPerPage(integer(root.text("os:itemsPerPage"))).build();
        } else if (root.name.equals("entry")) {
            return entry(root);
        } else if (root.name.equals("app:categories")) {
            return categories(root);
        } else if (root.name.equals("transcript")) {
            return subtitle(root);
        } else if (root.name.equals("suggestions")) {
            List<String> usernames = new ArrayList<String>();
            for (Node username : root.kids("username")) {
                // Whitespace around each name is trimmed, and an empty element adds an empty
                // string.
                usernames.add(username.text.toString().trim());
            }
            return usernames;
        }
        throw new ConverterException("unknown document " + root.name);
    }

    /**
     * The playlist a playlist feed shows, read from the feed's head.
     */
    public static Playlist parsePlaylistHeader(InputStream in) throws IOException, ConverterException {
        Node feed = read(in);
        if (!feed.name.equals("feed")) {
            throw new ConverterException("not a feed: " + feed.name);
        }
        // The feed's id serves as the content URI and os:totalResults as the size, which is 0 when
        // absent.
        return playlist(feed, feed.text("id"), feed.text("subtitle"), integer(feed.text("os:totalResults")));
    }

    public static Subtitle parseSubtitle(InputStream in) throws IOException, ConverterException {
        return subtitle(read(in));
    }

    private static Object entry(Node e) throws ConverterException {
        String kind = category(e, KIND_SCHEME);
        // For example, a term ending "#video" gives "video". A term without '#' is kept whole,
        // because indexOf gives -1 and adding 1 gives 0. No kind category gives "", which ends in
        // the unknown-kind error.
        kind = kind == null ? "" : kind.substring(kind.indexOf('#') + 1);
        if (kind.equals("video")) {
            return video(e);
        } else if (kind.equals("userProfile")) {
            Node uploads = feedLink(e, "uploads");
            Node stats = e.kid("yt:statistics");
            // A missing child yields EMPTY, whose attributes are all null, so these lookups never
            // throw. The display name falls back to the title, and yt:lightweight counts only by
            // its presence.
            return new UserProfile(e.text("yt:username"), or(e.kid("yt:username").attr("display"), e.text("title")),
                    uri(e.text("id")), link(e, "self"), uri(e.kid("media:thumbnail").attr("url")),
                    uri(uploads.attr("href")), uri(feedLink(e, "events").attr("href")),
                    integer(stats.attr("subscriberCount")), number(stats.attr("totalUploadViews")),
                    integer(uploads.attr("countHint")), e.kid("yt:lightweight") != EMPTY);
        } else if (kind.equals("channel")) {
            Node author = e.kid("author");
            return new Channel(author.text("name"), integer(feedLink(e, "uploads").attr("countHint")),
                    uri(author.text("uri")));
        } else if (kind.equals("playlistLink")) {
            // Unlike the feed header, a link entry takes its size from yt:countHint.
            return playlist(e, e.kid("content").attr("src"), e.text("summary"), integer(e.text("yt:countHint")));
        } else if (kind.equals("subscription")) {
            String type = category(e, YT + "/subscriptiontypes.cat");
            // A missing subscription-type category is read as "channel", and an unrecognised type
            // also falls back to CHANNEL.
            return new Subscription(enumOf(Subscription.Type.class, or(type, "channel"), Subscription.Type.CHANNEL),
                    e.text("title"), e.text("yt:username"), uri(e.kid("content").attr("src")), link(e, "related"),
                    link(e, "edit"));
        } else if (kind.equals("userEvent")) {
            Node author = e.kid("author");
            Node embedded = linkNode(e, "video").kid("entry");
            Video target = embedded == EMPTY ? null : video(embedded);
            // The target id prefers yt:videoid, then yt:username, and only then the id of the
            // embedded video entry.
            String targetId = or(e.text("yt:videoid"), e.text("yt:username"));
            // An unknown or missing action yields a null action rather than an error.
            return new Event(enumOf(Event.Action.class, category(e, YT + "/userevents.cat"), null),
                    author.text("name"), uri(author.text("uri")), targetId == null && target != null ? target.id
                    : targetId, target, e.kid("yt:username").attr("display"), e.text("yt:groupId"),
                    date(e.text("updated")));
        } else if (kind.equals("comment")) {
            return new Comment(e.kid("author").text("name"), e.text("content"), date(e.text("published")));
        } else if (kind.equals("liveEvent")) {
            Node embedded = linkNode(e, "video").kid("entry");
            // A live event is the only entry kind that fails when its embedded video entry is
            // missing.
            if (embedded == EMPTY) {
                throw new ConverterException("live event without its video");
            }
            Node when = e.kid("yt:when");
            // A missing or unrecognised status becomes PENDING. A missing yt:when gives null start
            // and end dates.
            return new LiveEvent(enumOf(LiveEvent.Status.class, e.text("yt:status"), LiveEvent.Status.PENDING),
                    video(embedded), link(e, "self"), date(when.attr("start")), date(when.attr("end")));
        } else if (kind.equals("captionTrack")) {
            Node language = e.kid("yt:language");
            SubtitleTrack track = new SubtitleTrack(language.attr("code"), language.attr("name"),
                    or(e.text("title"), ""));
            // The video id is added, through the two-argument constructor, only when the entry
            // names one.
            return e.text("yt:videoid") == null ? track : new SubtitleTrack(track, e.text("yt:videoid"));
        } else if (kind.equals("branding")) {
            return new Branding(link(e, "banner"), link(e, "banner-target"), e.text("yt:playlistId"));
        } else if (kind.equals("musicVideo")) {
            return musicVideo(e.kid("yt:track"));
        } else if (kind.equals("artist")) {
            List<MusicVideo> artistTape = new ArrayList<MusicVideo>();
            List<MusicVideo> mixTape = new ArrayList<MusicVideo>();
            // A track marked list="mix" goes to the mix tape. Any other list value, or none, sends
            // it to the artist tape.
            for (Node track : e.kids("yt:track")) {
                ("mix".equals(track.attr("list")) ? mixTape : artistTape).add(musicVideo(track));
            }
            List<ArtistBundle.Related> related = new ArrayList<ArtistBundle.Related>();
            for (Node artist : e.kids("yt:relatedArtist")) {
                related.add(new ArtistBundle.Related(artist.attr("videoid"), artist.attr("name")));
            }
            return new ArtistBundle(new ArtistBundle.Artist(e.text("yt:artistId"), e.text("title"),
                    e.text("content")), artistTape, mixTape, related);
        } else if (kind.equals("ad")) {
            return ad(e);
        }
        throw new ConverterException("unknown kind " + kind);
    }

    /**
     * yt:captions show="default" or "always" asks for the captions to be shown, media:rating
     * "adult" marks a video for adults, yt:threed a 3D one (yt:threed="true" on a media:content its
     * 3D stream), and yt:monetization lists the countries where ads may be shown with it.
     */
    private static Video video(Node e) {
        Node group = e.kid("media:group");
        Node author = e.kid("author");
        // An absent yt:captions gives "", so both subtitle flags come out false.
        String showCaptions = or(e.kid("yt:captions").attr("show"), "");
        // The id from media:group wins over the entry's own id. A video with no app:control state
        // is playable, and a state name with no matching constant becomes FAILED.
        Video.Builder video = new Video.Builder()
                .id(or(group.text("yt:videoid"), e.text("yt:videoid")))
                .title(e.text("title"))
                .description(group.text("media:description"))
                .uploadedDate(date(or(group.text("yt:uploaded"), e.text("published"))))
                .duration(integer(group.kid("yt:duration").attr("seconds")))
                .viewCount(integer(e.kid("yt:statistics").attr("viewCount")))
                .likesCount(integer(e.kid("yt:rating").attr("numLikes")))
                .dislikesCount(integer(e.kid("yt:rating").attr("numDislikes")))
                .state(enumOf(Video.State.class, or(e.kid("app:control").kid("yt:state").attr("name"), "playable"),
                        Video.State.FAILED))
                .owner(author.text("name"))
                .ownerDisplayName(author.text("yt:displayName"))
                .ownerUri(uri(author.text("uri")))
                .watchUri(link(e, "alternate"))
                .editUri(link(e, "edit"))
                .commentsUri(uri(e.kid("gd:comments").kid("gd:feedLink").attr("href")))
                .relatedUri(link(e, "related"))
                .captionTracksUri(link(e, "captions"))
                .liveEventUri(link(e, "live-event"))
                .categoryTerm(group.text("media:category"))
                .defaultSubtitleLanguageCode(e.kid("yt:captions").attr("lang"))
                .showSubtitlesByDefault(showCaptions.equals("default") || showCaptions.equals("always"))
                .showSubtitlesAlways(showCaptions.equals("always"))
                .adultContent("adult".equals(group.text("media:rating")))
                .is3d(e.kid("yt:threed") != EMPTY);
        // Splitting on single spaces can give empty pieces, for example from a doubled space or an
        // absent attribute, and the length check drops them.
        for (String country : or(e.kid("yt:monetization").attr("countries"), "").split(" ")) {
            if (country.length() > 0) {
                video.addMonetizationCountry(country);
            }
        }
        Uri first = null;
        for (Node thumbnail : group.kids("media:thumbnail")) {
            Uri uri = uri(thumbnail.attr("url"));
            String name = or(thumbnail.attr("yt:name"), "");
            // The first thumbnail seen is the fallback, but one named "default" replaces it
            // wherever it appears. For example, thumbnails named hqdefault then default yield the
            // default one.
            first = first == null ? uri : first;
            if (name.equals("default")) {
                video.defaultThumbnailUri(uri);
                first = uri;
            } else if (name.equals("mqdefault")) {
                video.mqThumbnailUri(uri);
            } else if (name.equals("hqdefault")) {
                video.hqThumbnailUri(uri);
            }
        }
        video.thumbnailUri(first);
        for (Node content : group.kids("media:content")) {
            String quality = or(content.attr("yt:quality"), "unknown").toUpperCase(Locale.US);
            // A quality such as "hd720" becomes "HD_720" before the enum lookup. A missing or
            // unmatched quality becomes UNKNOWN.
            Stream stream = new Stream.Builder().uri(uri(content.attr("url")))
                    .quality(enumOf(Stream.Quality.class, quality.replace("HD", "HD_"), Stream.Quality.UNKNOWN))
                    .mimeType(content.attr("type")).sizeInBytes(number(content.attr("fileSize")))
                    .is3D("true".equals(content.attr("yt:threed"))).build();
            video.addStream(stream);
            // One HD stream is enough to mark the whole video HD, and nothing here sets the flag
            // back to false.
            if (stream.isHD()) {
                video.isHd(true);
            }
        }
        return video.build();
    }

    private static Playlist playlist(Node e, String contentUri, String summary, int size) {
        Uri thumbnail = null;
        Uri hqThumbnail = null;
        // Thumbnails other than default and hqdefault are ignored. A missing media:group leaves
        // both thumbnails null.
        for (Node t : e.kid("media:group").kids("media:thumbnail")) {
            if ("default".equals(t.attr("yt:name"))) {
                thumbnail = uri(t.attr("url"));
            } else if ("hqdefault".equals(t.attr("yt:name"))) {
                hqThumbnail = uri(t.attr("url"));
            }
        }
        return new Playlist(e.text("title"), summary, e.kid("author").text("name"), size, uri(contentUri),
                thumbnail, hqThumbnail, link(e, "edit"));
    }

    private static MusicVideo musicVideo(Node track) {
        return new MusicVideo(track.attr("videoid"), track.attr("artistId"), track.attr("trackId"),
                track.attr("title"));
    }

    /** Tracking pings are yt:ping elements, each with an event name and an href. */
    private static AdInfo ad(Node e) {
        Map<String, List<Uri>> pings = new HashMap<String, List<Uri>>();
        for (Node ping : e.kids("yt:ping")) {
            // Pings are grouped by event name, keeping document order within each event.
            if (!pings.containsKey(ping.attr("event"))) {
                pings.put(ping.attr("event"), new ArrayList<Uri>());
            }
            pings.get(ping.attr("event")).add(uri(ping.attr("href")));
        }
        // A missing click or info link gives a null URL, and a missing yt:skippable makes the ad
        // unskippable.
        return new AdInfo.Builder().adVideo(e.text("yt:videoid")).videoUri(uri(e.kid("content").attr("src")))
                .clickUrl(linkNode(e, "click").attr("href")).infoUrl(linkNode(e, "info").attr("href"))
                .skippable(e.kid("yt:skippable") != EMPTY)
                .impressionUris(pings(pings, "impression")).startUris(pings(pings, "start"))
                .firstQuartileUris(pings(pings, "firstQuartile")).midpointUris(pings(pings, "midpoint"))
                .thirdQuartileUris(pings(pings, "thirdQuartile")).completeUris(pings(pings, "complete"))
                .thirtySecondsUris(pings(pings, "thirtySeconds")).pauseUris(pings(pings, "pause"))
                .resumeUris(pings(pings, "resume")).closeUris(pings(pings, "close"))
                .videoLoadedUris(pings(pings, "videoLoaded")).videoPausedUris(pings(pings, "videoPaused"))
                .videoResumedUris(pings(pings, "videoResumed")).videoSeekedUris(pings(pings, "videoSeeked"))
                .build();
    }

    private static List<Uri> pings(Map<String, List<Uri>> pings, String event) {
        // An event with no ping gets an empty, unmodifiable list rather than null.
        return pings.containsKey(event) ? pings.get(event) : Collections.<Uri>emptyList();
    }

    private static List<Category> categories(Node root) throws ConverterException {
        if (!root.name.equals("app:categories")) {
            throw new ConverterException("not a categories document: " + root.name);
        }
        List<Category> categories = new ArrayList<Category>();
        for (Node category : root.kids("category")) {
            categories.add(new Category(category.attr("term"), category.attr("label"), null));
        }
        return categories;
    }

    /** A transcript of text lines, each with its start and duration in seconds. */
    private static Subtitle subtitle(Node root) throws ConverterException {
        if (!root.name.equals("transcript")) {
            throw new ConverterException("not a transcript: " + root.name);
        }
        Subtitle.Builder subtitle = new Subtitle.Builder();
        try {
            for (Node line : root.kids("text")) {
                // A missing or non-numeric start or dur throws inside the loop. The catch turns
                // that into a ConverterException for the whole transcript.
                double start = Double.parseDouble(line.attr("start"));
                double duration = Double.parseDouble(line.attr("dur"));
                // Seconds become rounded milliseconds, with the end being start plus duration. For
                // example, start 1.5 and dur 2.25 give 1500 and 3750.
                subtitle.addLine((int) Math.round(start * 1000), (int) Math.round((start + duration) * 1000),
                        line.text.toString().trim());
            }
        } catch (RuntimeException e) {
            throw new ConverterException(e);
        }
        return subtitle.build();
    }

    // Reading: the document becomes a tree of Nodes named by fixed prefixes, so the document's own
    // prefixes do not matter.

    private static final class Node {
        final String name;
        final Map<String, String> attrs = new HashMap<String, String>();
        final List<Node> kids = new ArrayList<Node>();
        /**
         * Holds the text of every text event directly inside the element, including whitespace
         * between children; text() trims it.
         */
        final StringBuilder text = new StringBuilder();

        Node(String name) {
            this.name = name;
        }

        /** The first child of that name, or EMPTY. */
        Node kid(String name) {
            for (Node kid : kids) {
                if (kid.name.equals(name)) {
                    return kid;
                }
            }
            // EMPTY has no children or attributes, so a chain such as kid(a).kid(b).attr(c) yields
            // null instead of throwing. Callers test for presence with == EMPTY.
            return EMPTY;
        }

        /**
         * Returns a new list in document order, which is empty when no child matches.
         */
        List<Node> kids(String name) {
            List<Node> result = new ArrayList<Node>();
            for (Node kid : kids) {
                if (kid.name.equals(name)) {
                    result.add(kid);
                }
            }
            return result;
        }

        /** The trimmed text of the first child of that name, or null when there is none. */
        String text(String name) {
            Node kid = kid(name);
            return kid == EMPTY ? null : kid.text.toString().trim();
        }

        String attr(String name) {
            return attrs.get(name);
        }
    }

    /**
     * One shared sentinel. It must never get children or attributes, or every missing lookup would
     * see them.
     */
    private static final Node EMPTY = new Node("");

    private static Node read(InputStream in) throws IOException, ConverterException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Needed so that getNamespace returns the URI, which name then maps to a fixed prefix.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            // Stack of elements not yet closed. The last one is the parent of the next start tag
            // and receives the text events.
            List<Node> open = new ArrayList<Node>();
            Node root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Node node = new Node(name(parser.getNamespace(), parser.getName()));
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attrs.put(name(parser.getAttributeNamespace(i), parser.getAttributeName(i)),
                                parser.getAttributeValue(i));
                    }
                    if (open.isEmpty()) {
                        root = node;
                    } else {
                        open.get(open.size() - 1).kids.add(node);
                    }
                    open.add(node);
                } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                    open.get(open.size() - 1).text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    open.remove(open.size() - 1);
                }
            }
            // A document with no start tag at all is rejected rather than returned as null.
            if (root == null) {
                throw new ConverterException("empty document");
            }
            return root;
        } catch (XmlPullParserException e) {
            // Malformed XML is reported as a ConverterException, while stream failures still pass
            // through as IOException.
            throw new ConverterException(e);
        }
    }

    private static String name(String namespace, String local) {
        String prefix = PREFIXES.get(namespace == null ? "" : namespace);
        // For example, a yt element named "statistics" becomes "yt:statistics". An unlisted
        // namespace keeps its URI in braces before the local name.
        return prefix == null ? "{" + namespace + "}" + local : prefix + local;
    }

    private static String category(Node e, String scheme) {
        // Only the first category with a matching scheme counts, and the result is null when none
        // matches.
        for (Node category : e.kids("category")) {
            if (scheme.equals(category.attr("scheme"))) {
                return category.attr("term");
            }
        }
        return null;
    }

    private static Node linkNode(Node e, String rel) {
        for (Node link : e.kids("link")) {
            if (rel.equals(link.attr("rel"))) {
                return link;
            }
        }
        return EMPTY;
    }

    private static Uri link(Node e, String rel) {
        return uri(linkNode(e, rel).attr("href"));
    }

    private static Node feedLink(Node e, String rel) {
        for (Node link : e.kids("gd:feedLink")) {
            if (rel.equals(link.attr("rel"))) {
                return link;
            }
        }
        return EMPTY;
    }

    private static Uri uri(String uri) {
        // Empty and missing values both give null, so callers never get an empty Uri.
        return uri == null || uri.length() == 0 ? null : Uri.parse(uri);
    }

    private static String or(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static int integer(String value) {
        // Narrows to int by keeping the low 32 bits, so values beyond the int range wrap around.
        return (int) number(value);
    }

    private static long number(String value) {
        try {
            // Missing or non-numeric text gives 0, so a zero count cannot be told apart from an
            // absent one.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The constant named like the wire's lower-case value, or the fallback. */
    private static <E extends Enum<E>> E enumOf(Class<E> type, String value, E fallback) {
        try {
            // For example, "playable" looks up PLAYABLE. Null, or a name with no matching
            // constant, gives the fallback.
            return value == null ? fallback : Enum.valueOf(type, value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** An RFC 3339 date, or null. */
    private static Date date(String value) {
        // Fewer than 19 characters cannot hold the date and time part, so such a value is taken as
        // no date.
        if (value == null || value.length() < 19) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The first 19 characters are read as UTC. The fraction and offset that may follow are
            // applied by hand below.
            long millis = format.parse(value.substring(0, 19)).getTime();
            int i = 19;
            if (i < value.length() && value.charAt(i) == '.') {
                int end = i + 1;
                while (end < value.length() && Character.isDigit(value.charAt(end))) {
                    end++;
                }
                // Any number of fraction digits is read as a decimal; for example, ".25" becomes
                // 0.25 and adds 250 ms.
                millis += Math.round(Double.parseDouble("0" + value.substring(i, end)) * 1000);
                i = end;
            }
            // Anything other than Z after the time is read as an offset of the form +hh:mm or
            // -hh:mm.
            if (i < value.length() && Character.toUpperCase(value.charAt(i)) != 'Z') {
                int minutes = Integer.parseInt(value.substring(i + 1, i + 3)) * 60
                        + Integer.parseInt(value.substring(i + 4, i + 6));
                // The offset is subtracted to reach UTC; for example, a value ending
                // 12:00:00.25+02:00 gives 10:00:00.25 UTC.
                millis -= (value.charAt(i) == '-' ? -minutes : minutes) * 60000L;
            }
            return new Date(millis);
        } catch (ParseException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
