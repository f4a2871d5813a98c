/*
 * Builds the XML bodies of the user's writes as plain strings. Each public method gathers its
 * fields through element, which drops a null value and escapes the rest, and then wraps them with
 * entry. entry adds the XML declaration, the Atom, media and yt namespaces, and a kind category
 * that names the entry type. The class keeps no state, so its static methods can be called from
 * any thread; GDataClient sends the returned strings as the Atom bodies of its POST and PUT
 * requests.
 */
package com.norderex.flashback4dot0.core.converter.http;

import com.norderex.flashback4dot0.core.model.Video;

import java.util.Locale;

/**
 * Writes the Atom entries the app sends to the video data server. A null value leaves its
 * element out, so an edit keeps what the server has.
 */
public final class AtomWriter {

    /**
     * The yt namespace, also used as the base of the kind term and of the category schemes.
     */
    private static final String YT = "http://gdata.youtube.com/schemas/2007";

    private AtomWriter() {
    }

    public static String comment(String text) {
        return entry("comment", element("content", text));
    }

    public static String rating(boolean like) {
        // The rating is written as an attribute rather than as text, so it bypasses element: true
        // gives like and false gives dislike.
        return entry("rating", "<yt:rating value=\"" + (like ? "like" : "dislike") + "\"/>");
    }

    public static String subscription(String username) {
        // The channel category carries no text and is always written; only the username element is
        // left out when the username is null.
        return entry("subscription", "<category scheme=\"" + YT + "/subscriptiontypes.cat\" term=\"channel\"/>"
                + element("yt:username", username));
    }

    public static String username(String username) {
        return entry("userProfile", element("yt:username", username));
    }

    public static String videoRef(String videoId) {
        return entry("video", element("yt:videoid", videoId));
    }

    public static String playlist(String title, String summary, boolean isPrivate) {
        // The privacy element is always written here, so this body always sets a playlist's
        // privacy and cannot leave it unchanged.
        return entry("playlistLink", element("title", title) + element("summary", summary)
                + element("yt:privacy", isPrivate ? "private" : "public"));
    }

    public static String videoMeta(String title, String description, String categoryTerm,
            String commaSeparatedTags, Video.Privacy privacy) {
        // Example: with categoryTerm and privacy null, the body holds the title, then a
        // media:group with only description and keywords, and nothing after it. The media:group
        // itself is written even when all three of its values are null. Locale.US keeps the
        // lowercasing of the enum name from depending on the device's default locale.
        return entry("video", element("title", title) + "<media:group>"
                + element("media:description", description)
                + (categoryTerm == null ? "" : "<media:category scheme=\"" + YT + "/categories.cat\">"
                        + escape(categoryTerm) + "</media:category>")
                + element("media:keywords", commaSeparatedTags) + "</media:group>"
                + (privacy == null ? "" : element("yt:privacy", privacy.name().toLowerCase(Locale.US))));
    }

    public static String complaint(String reason, String comment) {
        return entry("complaint", element("summary", comment) + element("yt:reason", reason));
    }

    /**
     * kind becomes the fragment of the kind term: comment gives the yt namespace followed by
     * #comment.
     */
    private static String entry(String kind, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<entry xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:yt=\"" + YT + "\">"
                + "<category scheme=\"http://schemas.google.com/g/2005#kind\" term=\"" + YT + "#" + kind + "\"/>"
                + body + "</entry>";
    }

    private static String element(String name, String text) {
        // A null gives an empty string, so callers can concatenate optional elements without
        // checks; an empty string still gives an empty element.
        return text == null ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String text) {
        // The ampersand is replaced first so that the ampersands of the entities added later are
        // not escaped again: a<b&c becomes a&lt;b&amp;c. Apostrophes are left as they are.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
