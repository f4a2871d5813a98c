/*
 * Implements GDataApi on top of queues built in the constructor. atomQueue reads any Atom URI, and
 * feedQueue wraps it to record the entries of each page in a 500-entry memory cache. playlistQueue
 * parses playlist headers, writeQueue sends POST, PUT and DELETE requests with Atom bodies or
 * media, and lengthQueue asks HEAD for Content-Length. The atom, playlist and write queues are
 * wrapped by AuthRetryRequester with RetryPolicy, so a 401 answer is retried with a new token.
 * Single video and playlist reads check the entry cache first and answer on the caller's thread on
 * a hit; writes never touch the cache.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Pair;

import com.norderex.flashback4dot0.core.async.AuthConfig;
import com.norderex.flashback4dot0.core.async.AuthRetryPolicy;
import com.norderex.flashback4dot0.core.async.AuthRetryRequester;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.ComplaintReason;
import com.norderex.flashback4dot0.core.async.GDataResponseException;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.converter.RequestConverter;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import com.norderex.flashback4dot0.core.converter.http.AtomParser;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.converter.http.HttpConverter;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.model.Video.Privacy;
import com.norderex.flashback4dot0.core.transfer.TransferTask;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Predicate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * The client of the video data server: reads its Atom feeds and entries into the model, as the
 * given user or anonymously, and sends the user's writes. Entries of the pages it reads are kept by
 * the keys below, so that a video, playlist or subscription seen in a list is found again.
 */
public final class GDataClient extends BaseHttpClient implements GDataApi {

    /** How long an entry seen in a list stands for the entry itself. */
    private static final long ENTRY_MAX_AGE = 5 * 60 * 1000L;

    /**
     * Used only to turn a 1-based page number into a start-index; the paged user feeds send no
     * max-results.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * The cache keys of entries.
     */
    public static final class Keys {
        /**
         * With an entry id and an account, abc and acct give abc|acct. findSubscription uses it
         * with an account and a username.
         */
        public final String compositeKey(String first, String second) {
            return first + "|" + second;
        }

        public final String videoKey(String videoId) {
            return "video|" + videoId;
        }

        /**
         * Keyed by the Uri's string form, so two Uris that differ only in query or encoding get
         * different keys.
         */
        public final String playlistKey(Uri contentUri) {
            return "playlist|" + contentUri;
        }
    }

    /**
     * A write of the signed-in user: an HTTP method, the resource and an Atom body, a media URI (file: or
     * content:) or none.
     */
    static final class Write {
        /**
         * Compared with DELETE and PUT; any other value is sent as POST.
         */
        final String method;
        final Uri uri;
        final UserAuth userAuth;
        final String body;
        final Uri media;

        Write(String method, Uri uri, UserAuth userAuth, String body) {
            this(method, uri, userAuth, body, null);
        }

        Write(String method, Uri uri, UserAuth userAuth, String body, Uri media) {
            this.method = method;
            this.uri = uri;
            this.userAuth = userAuth;
            this.body = body;
            this.media = media;
        }
    }

    /**
     * The lookups in fetchVideo, fetchPlaylistHeader and findSubscription build their keys here,
     * so they must match what is stored through keep.
     */
    public final Keys keys = new Keys();

    private final Uri baseUri;

    private final GDataRequestFactory requestFactory;

    /**
     * Holds Timestamped values under Keys strings, at most 500 by LRU. It is filled only through
     * keep and cleared early only by findSubscription.
     */
    private final Cache entries = createMemoryCache(500);

    private final RequestQueue atomQueue;

    private final RequestQueue feedQueue;

    private final RequestQueue playlistQueue;

    private final RequestQueue writeQueue;

    /**
     * Not wrapped for auth retry, and its HEAD requests carry no token.
     */
    private final RequestQueue lengthQueue;

    public GDataClient(Executor executor, HttpClient httpClient, Clock clock, Uri baseUri, AuthConfig authConfig,
            ContentResolver contentResolver) {
        super(executor, httpClient, clock);
        this.baseUri = baseUri;
        this.requestFactory = new GDataRequestFactory(baseUri);
        // These queues use the constructor's executor, which super also stores as requestExecutor.
        this.atomQueue = AuthRetryRequester.create(createRequester(executor, new AtomConverter(false)),
                authConfig, new RetryPolicy());
        // Adds no network path of its own; every feed read goes through atomQueue.
        this.feedQueue = new EntryCachingQueue();
        this.playlistQueue = AuthRetryRequester.create(createRequester(executor, new AtomConverter(true)),
                authConfig, new RetryPolicy());
        this.writeQueue = AuthRetryRequester.create(createRequester(executor, new WriteConverter(contentResolver)),
                authConfig, new RetryPolicy());
        LengthConverter length = new LengthConverter();
        // One object serves both sides, and it runs on requestExecutor.
        this.lengthQueue = createRequester(length, length);
    }

    private static void authorize(HttpUriRequest request, UserAuth auth) {
        if (auth != null) {
            // A null auth sends the request anonymously, with no Authorization header.
            request.setHeader("Authorization", "Bearer " + auth.authToken);
        }
    }

    /**
     * Each segment is encoded separately: resource(videos, abc, ratings) gives
     * base/videos/abc/ratings.
     */
    private Uri resource(String... segments) {
        Uri.Builder builder = baseUri.buildUpon();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    private Uri userFeed(String feed, int page) {
        // The page is 1-based: page 1 gives start-index 1 and page 3 gives 1 + 2 × 25 = 51. Page 0
        // would give -24.
        return resource("users", "default", feed).buildUpon()
                .appendQueryParameter("start-index", Integer.toString(1 + (page - 1) * PAGE_SIZE)).build();
    }

    private void write(String method, Uri uri, UserAuth auth, String body, Callback callback) {
        // Only for writes without media; insertVideo builds its media Write directly.
        writeQueue.request(new Write(method, uri, auth, body), callback);
    }

    /**
     * An entry of a list read within ENTRY_MAX_AGE, or null.
     */
    private Object cached(String key) {
        Timestamped entry = (Timestamped) entries.get(key);
        // A missing entry and one at least ENTRY_MAX_AGE old both give null. An entry stamped at t
        // answers until t + 299999 ms. Stale entries stay in the cache until evicted or
        // invalidated.
        return entry != null && clock.now() - entry.timestamp < ENTRY_MAX_AGE ? entry.element : null;
    }

    private void fetchVideo(String videoId, UserAuth auth, Callback callback) {
        GDataRequest request = GDataRequest.forUri(resource("videos", videoId), auth);
        // Anonymous reads use the plain video key; signed-in reads key by video and account, so
        // one account's copy never answers another account or an anonymous caller.
        Object video = cached(auth == null ? keys.videoKey(videoId) : keys.compositeKey(videoId, request.accountId));
        if (video != null) {
            // A hit answers synchronously on the caller's thread, before this method returns.
            callback.onResult(request, video);
        } else {
            atomQueue.request(request, callback);
        }
    }

    private void fetchPlaylistHeader(Uri playlistUri, UserAuth auth, Callback callback) {
        GDataRequest request = GDataRequest.forUri(playlistUri, auth);
        // Unlike videos, playlist headers are keyed by Uri alone, whatever the auth.
        Object playlist = cached(keys.playlistKey(playlistUri));
        if (playlist != null) {
            callback.onResult(request, playlist);
        } else {
            playlistQueue.request(request, callback);
        }
    }

    /**
     * Keeps the entries of each page read, by the keys the loaders give them.
     */
    private final class EntryCachingQueue implements RequestQueue {
        @Override
        public void request(Object request, final Callback callback) {
            // Errors pass straight through and cache nothing.
            atomQueue.request(request, new Callback() {
                @Override
                public void onResult(Object request, Object result) {
                    // Empty pages are passed on but not cached, because keep reads the first
                    // entry.
                    if (result instanceof Page && !((Page) result).entries.isEmpty()) {
                        // Cached before the callback runs, so the callback can already find the
                        // entries; findSubscription depends on this order.
                        keep((GDataRequest) request, (Page) result);
                    }
                    callback.onResult(request, result);
                }

                @Override
                public void onError(Object request, Exception e) {
                    callback.onError(request, e);
                }
            });
        }
    }

    private void keep(GDataRequest request, Page page) {
        Timestamped stamped = new Timestamped(page, clock.now());
        Object first = page.entries.get(0);
        // Only the first entry picks the loader, so a page is cached as the type of its first
        // entry.
        if (first instanceof Video) {
            // Anonymous video pages are stored through the request URI string; signed-in ones
            // through the request and its account.
            if (request.accountId == null) {
                new VideoIdLoader(this).populate(request.uri.toString(), stamped, entries);
            } else {
                new VideoListLoader(this).populate(request, stamped, entries);
            }
        } else if (first instanceof Playlist) {
            new PlaylistLoader(this).populate(request, stamped, entries);
        } else if (first instanceof Subscription) {
            // Pages of any other entry type are not cached.
            new ChannelSubscriptionLoader(this).populate(request, stamped, entries);
        }
    }

    /** The server's error answer, with the error codes its body names. */
    private static IOException serverError(StatusLine status, HttpEntity entity) throws IOException {
        // The body is read fully into the exception, which also frees the connection;
        // HttpConverter's default would drop the body.
        return new GDataResponseException(status.getStatusCode(), status.getReasonPhrase(),
                entity == null ? null : EntityUtils.toString(entity));
    }

    /** Reads an Atom feed or entry (or a playlist feed's header) into the model. */
    static final class AtomConverter extends HttpConverter<GDataRequest, Object> {
        /**
         * Set for playlistQueue only; atomQueue parses whole feeds and entries.
         */
        private final boolean playlistHeader;

        AtomConverter(boolean playlistHeader) {
            this.playlistHeader = playlistHeader;
        }

        @Override
        public HttpUriRequest convertRequest(GDataRequest request) {
            HttpGet get = new HttpGet(request.uri.toString());
            authorize(get, request.userAuth);
            return get;
        }

        @Override
        protected IOException createError(StatusLine status, HttpEntity entity) throws IOException {
            return serverError(status, entity);
        }

        @Override
        protected Object convertEntity(HttpEntity entity) throws IOException, ConverterException {
            return playlistHeader ? AtomParser.parsePlaylistHeader(entity.getContent())
                    : AtomParser.parse(entity.getContent());
        }
    }

    /**
     * Sends a write, its media read through the ContentResolver; an answer with a body is read into the
     * model, an empty one gives null.
     */
    private static final class WriteConverter extends HttpConverter<Write, Object> {
        private final ContentResolver contentResolver;

        WriteConverter(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public HttpUriRequest convertRequest(Write write) throws ConverterException {
            HttpUriRequest request;
            if ("DELETE".equals(write.method)) {
                request = new HttpDelete(write.uri.toString());
            } else {
                HttpEntityEnclosingRequestBase send = "PUT".equals(write.method)
                        ? new HttpPut(write.uri.toString()) : new HttpPost(write.uri.toString());
                AbstractHttpEntity body;
                try {
                    // Media is read through the ContentResolver with length -1, meaning unknown. A
                    // missing file becomes ConverterException and reaches the callback's onError.
                    body = write.media != null ? new InputStreamEntity(contentResolver.openInputStream(write.media), -1)
                            : new StringEntity(write.body, "UTF-8");
                } catch (FileNotFoundException e) {
                    throw new ConverterException(e);
                }
                body.setContentType(write.media != null ? "application/octet-stream" : "application/atom+xml");
                send.setEntity(body);
                request = send;
            }
            // Added after the request is built, so DELETE and body-carrying requests get the same
            // header.
            authorize(request, write.userAuth);
            return request;
        }

        @Override
        protected IOException createError(StatusLine status, HttpEntity entity) throws IOException {
            return serverError(status, entity);
        }

        @Override
        protected Object convertEntity(HttpEntity entity) throws IOException, ConverterException {
            // A content length of 0, such as an empty DELETE reply, gives null; an unknown length
            // of -1 is still parsed.
            return entity.getContentLength() == 0 ? null : AtomParser.parse(entity.getContent());
        }
    }

    /** The byte length of a stream, from a HEAD request. */
    private static final class LengthConverter
            implements RequestConverter<Uri, HttpUriRequest>, ResponseConverter<HttpResponse, Long> {
        @Override
        public HttpUriRequest convertRequest(Uri uri) {
            return new HttpHead(uri.toString());
        }

        @Override
        public Long convertResponse(HttpResponse response) throws IOException {
            // This converter is not an HttpConverter, so it checks the status itself.
            if (response.getStatusLine().getStatusCode() >= 300) {
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase());
            }
            // A missing or non-numeric header throws here, and HttpQueue reports it through
            // onError.
            return Long.parseLong(response.getFirstHeader("Content-Length").getValue());
        }
    }

    /** A request refused with 401 is sent again once with a new token of the same account. */
    private static final class RetryPolicy implements AuthRetryPolicy {
        @Override
        public boolean shouldRetry(Object request, Exception e) {
            // Other statuses, I/O errors and converter errors are not retried.
            return e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 401;
        }

        @Override
        public UserAuth getAuth(Object request) {
            // Anything that is not a Write is cast to GDataRequest; the wrapped queues carry only
            // those two types.
            return request instanceof Write ? ((Write) request).userAuth : ((GDataRequest) request).userAuth;
        }

        @Override
        public Object attachAuth(Object request, UserAuth auth) {
            // Builds a new request instead of changing the old one, keeping method, target, body
            // and media.
            if (request instanceof Write) {
                Write write = (Write) request;
                return new Write(write.method, write.uri, auth, write.body, write.media);
            }
            // Rebuilt from the old request's uri and the new auth.
            return GDataRequest.forUri(((GDataRequest) request).uri, auth);
        }
    }

    // Reads.

    @Override
    public void fetchPlaylist(Uri uri, Callback callback) {
        // Anonymous, so the cached header is looked up by Uri only.
        fetchPlaylistHeader(uri, null, callback);
    }

    @Override
    public void fetchPlaylist(Uri uri, UserAuth userAuth, Callback callback) {
        fetchPlaylistHeader(uri, userAuth, callback);
    }

    @Override
    public void fetchPlaylist(String playlistId, Callback callback) {
        // The id becomes base/playlists/id.
        fetchPlaylistHeader(resource("playlists", playlistId), null, callback);
    }

    @Override
    public void fetchAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback) {
        // Goes through feedQueue, so the entries of the page read are cached for later single
        // reads.
        feedQueue.request(GDataRequest.forUri(uri, userAuth), callback);
    }

    @Override
    public void fetchEntry(Uri uri, Callback callback) {
        // Not through feedQueue, so nothing read here fills the entry cache.
        atomQueue.request(GDataRequest.forUri(uri), callback);
    }

    @Override
    public void fetchUserProfile(UserAuth userAuth, Callback callback) {
        atomQueue.request(requestFactory.getProfileRequest(userAuth), callback);
    }

    @Override
    public void fetchProfile(String username, Callback callback) {
        atomQueue.request(GDataRequest.forUri(resource("users", username)), callback);
    }

    /**
     * Free usernames like the hint, for an account that has no channel yet; a hint that is taken
     * or no name is refused.
     */
    @Override
    public void fetchUsernameSuggestions(UserAuth userAuth, String hint, Callback callback) {
        // Hint bob gives base/users?hint=bob, sent with the user's token.
        atomQueue.request(GDataRequest.forUri(resource("users").buildUpon().appendQueryParameter("hint", hint)
                .build(), userAuth), callback);
    }

    @Override
    public void loadBranding(String username, Callback callback) {
        atomQueue.request(GDataRequest.forUri(resource("users", username, "branding")), callback);
    }

    @Override
    public void fetchVideoEntry(String videoId, Callback callback) {
        fetchVideo(videoId, null, callback);
    }

    @Override
    public void fetchVideoEntry(String videoId, UserAuth userAuth, Callback callback) {
        fetchVideo(videoId, userAuth, callback);
    }

    @Override
    public void fetchUploads(UserAuth userAuth, int page, Callback callback) {
        feedQueue.request(GDataRequest.forUri(userFeed("uploads", page), userAuth), callback);
    }

    @Override
    public void fetchFavorites(UserAuth userAuth, int page, Callback callback) {
        feedQueue.request(GDataRequest.forUri(userFeed("favorites", page), userAuth), callback);
    }

    @Override
    public void fetchWatchLater(UserAuth userAuth, int page, Callback callback) {
        feedQueue.request(GDataRequest.forUri(userFeed("watch_later", page), userAuth), callback);
    }

    @Override
    public void fetchWatchHistory(UserAuth userAuth, int page, Callback callback) {
        feedQueue.request(GDataRequest.forUri(userFeed("watch_history", page), userAuth), callback);
    }

    @Override
    public void fetchPlaylists(UserAuth userAuth, int page, Callback callback) {
        feedQueue.request(GDataRequest.forUri(userFeed("playlists", page), userAuth), callback);
    }

    @Override
    public void fetchWatchLater(UserAuth userAuth, Callback callback) {
        // First page only.
        fetchWatchLater(userAuth, 1, callback);
    }

    @Override
    public void fetchSubscriptionEvents(UserAuth userAuth, Callback callback) {
        // Only the first page of the subtivity feed is read.
        feedQueue.request(GDataRequest.forUri(userFeed("subtivity", 1), userAuth), callback);
    }

    @Override
    public void fetchCategories(String language, String country, Callback callback) {
        // path() replaces the base URI's whole path, so the categories schema is read at the
        // server root whatever path baseUri has; hl and gl carry language and country.
        Uri categories = baseUri.buildUpon().path("schemas/categories").appendQueryParameter("hl", language)
                .appendQueryParameter("gl", country).build();
        atomQueue.request(GDataRequest.forUri(categories), callback);
    }

    @Override
    public void findSubscription(final UserAuth userAuth, final String username, final Callback callback) {
        // This key must match the one the subscriptions page is stored under, or the lookup below
        // never finds anything.
        final String key = keys.compositeKey(userAuth.account, username);
        // The page read below puts the subscription back if it still stands.
        entries.invalidate(new Predicate() {
            @Override
            public boolean test(Object o) {
                return key.equals(o);
            }
        });
        // Only the first 50 subscriptions are read, so a subscription past them is reported as
        // absent.
        Uri subscriptions = resource("users", "default", "subscriptions").buildUpon()
                .appendQueryParameter("max-results", "50").build();
        feedQueue.request(GDataRequest.forUri(subscriptions, userAuth), new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                // The page itself is ignored; the answer is whatever keep stored under the key,
                // null when absent or stale.
                callback.onResult(request, Optional.of(cached(key)));
            }

            @Override
            public void onError(Object request, Exception e) {
                callback.onError(request, e);
            }
        });
    }

    @Override
    public void fetchContentLength(Uri uri, Callback callback) {
        // Neither retried on 401 nor cached.
        lengthQueue.request(uri, callback);
    }

    // Writes.

    @Override
    public void postComment(Uri uri, UserAuth userAuth, String comment, Callback callback) {
        write("POST", uri, userAuth, AtomWriter.comment(comment), callback);
    }

    @Override
    public void sendEntry(String entry, Uri uri, UserAuth userAuth, Callback callback) {
        // The entry string is sent as given; nothing here escapes it, unlike AtomWriter's bodies.
        write("POST", uri, userAuth, entry, callback);
    }

    @Override
    public void likeVideo(String videoId, UserAuth userAuth, Callback callback) {
        // Likes and dislikes post to the same ratings resource; only the value in the body
        // differs.
        write("POST", resource("videos", videoId, "ratings"), userAuth, AtomWriter.rating(true), callback);
    }

    @Override
    public void dislikeVideo(String videoId, UserAuth userAuth, Callback callback) {
        write("POST", resource("videos", videoId, "ratings"), userAuth, AtomWriter.rating(false), callback);
    }

    @Override
    public void favoriteVideo(String videoId, UserAuth userAuth, Callback callback) {
        write("POST", resource("users", "default", "favorites"), userAuth, AtomWriter.videoRef(videoId), callback);
    }

    @Override
    public void subscribeUser(String username, UserAuth userAuth, Callback callback) {
        write("POST", resource("users", "default", "subscriptions"), userAuth,
                AtomWriter.subscription(username), callback);
    }

    @Override
    public void removeEntry(Uri uri, UserAuth userAuth, Callback callback) {
        // Sends the same request as deleteEntry.
        write("DELETE", uri, userAuth, null, callback);
    }

    @Override
    public void deleteEntry(Uri uri, UserAuth userAuth, Callback callback) {
        write("DELETE", uri, userAuth, null, callback);
    }

    @Override
    public void requestComplaint(String videoId, UserAuth userAuth, ComplaintReason reason, String comment,
            Callback callback) {
        // reason.name() gives the enum constant's name, sent as the yt:reason text.
        write("POST", resource("videos", videoId, "complaints"), userAuth,
                AtomWriter.complaint(reason.name(), comment), callback);
    }

    @Override
    public void updateVideo(String videoId, UserAuth userAuth, Privacy privacy, String title,
            String description, String categoryTerm, String commaSeparatedTags, Pair loc, Callback callback) {
        // loc is not sent. A null title, description, category, tags or privacy leaves that
        // element out, so the server keeps its value.
        write("PUT", resource("users", "default", "uploads", videoId), userAuth,
                AtomWriter.videoMeta(title, description, categoryTerm, commaSeparatedTags, privacy), callback);
    }

    /**
     * Creates the upload's entry with its metadata, then sends the video (a file: or content: URI) to the
     * server's upload path for it; the callback gets the uploaded Video. An entry whose video is not
     * sent is removed again: when the send fails (the callback gets the error), and when the callback
     * is a cancelled transfer's Progress before the send (the callback gets null).
     */
    @Override
    public void insertVideo(String title, String description, String categoryTerm, String commaSeparatedTags,
            String language, Privacy privacy, Map extras, String videoAuthorName, String pageUri,
            final Uri videoFileUri, final UserAuth userAuth, final Callback callback) {
        // The metadata entry is posted first, because only its answer gives the id and editUri
        // that the upload and the clean-up need.
        write("POST", resource("users", "default", "uploads"), userAuth,
                AtomWriter.videoMeta(title, description, categoryTerm, commaSeparatedTags, privacy), new Callback() {
                    @Override
                    public void onResult(Object request, Object result) {
                        // The answer must parse to a Video; its editUri is the target of every
                        // clean-up DELETE below.
                        final Uri entry = ((Video) result).editUri;
                        // Checked only once, between the two requests; a cancel during the media
                        // send does not trigger the delete here.
                        if (callback instanceof TransferTask.Progress
                                && ((TransferTask.Progress) callback).isCanceled()) {
                            // The callback is handed to the DELETE directly, so it gets the
                            // DELETE's result, null for an empty reply.
                            write("DELETE", entry, userAuth, null, callback);
                            return;
                        }
                        // path() replaces the base path, so id abc is uploaded to upload/abc at
                        // the server root.
                        Uri upload = baseUri.buildUpon().path("upload").appendPath(((Video) result).id).build();
                        // Built directly as a media Write, since write() has no media parameter.
                        // The file is opened when the request is converted on the executor.
                        writeQueue.request(new Write("PUT", upload, userAuth, null, videoFileUri), new Callback() {
                            @Override
                            public void onResult(Object request, Object result) {
                                callback.onResult(request, result);
                            }

                            @Override
                            public void onError(final Object request, final Exception e) {
                                // The upload's error is reported whether or not the clean-up
                                // DELETE succeeds; the DELETE's own error is dropped.
                                write("DELETE", entry, userAuth, null, new Callback() {
                                    @Override
                                    public void onResult(Object deleteRequest, Object deleted) {
                                        callback.onError(request, e);
                                    }

                                    @Override
                                    public void onError(Object deleteRequest, Exception deleteError) {
                                        callback.onError(request, e);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Object request, Exception e) {
                        // The metadata POST failed, so there is no entry to remove.
                        callback.onError(request, e);
                    }
                });
    }

    // Queues: a request names its feed, so one queue reads them all.

    @Override public RequestQueue getUploadQueue() { return feedQueue; }
    @Override public RequestQueue getSearchQueue() { return feedQueue; }
    @Override public RequestQueue getCommentQueue() { return feedQueue; }
    @Override public RequestQueue getPlaylistQueue() { return feedQueue; }
    @Override public RequestQueue getHistoryQueue() { return feedQueue; }
    @Override public RequestQueue getFavoritesQueue() { return feedQueue; }
    @Override public RequestQueue getRelatedQueue() { return feedQueue; }
    @Override public RequestQueue getTopRatedQueue() { return feedQueue; }
    @Override public RequestQueue getMostViewedQueue() { return feedQueue; }
    @Override public RequestQueue getRecentQueue() { return feedQueue; }
    @Override public RequestQueue getLiveQueue() { return feedQueue; }
    @Override public RequestQueue getPopularQueue() { return feedQueue; }
    @Override public RequestQueue getCategoryQueue() { return feedQueue; }
    @Override public RequestQueue getRegionQueue() { return feedQueue; }
    @Override public RequestQueue getLanguageQueue() { return feedQueue; }
    @Override public RequestQueue getDurationQueue() { return feedQueue; }
    @Override public RequestQueue getUserQueue() { return feedQueue; }
    @Override public RequestQueue getChannelQueue() { return feedQueue; }
    @Override public RequestQueue getPlaylistItemsQueue() { return feedQueue; }
    @Override public RequestQueue getSubscriptionsQueue() { return feedQueue; }
    @Override public RequestQueue getCaptionsQueue() { return feedQueue; }

    @Override
    public GDataRequestFactory getRequestFactory() {
        return requestFactory;
    }

    // Declared by the interface, but no screen calls them.

    @Override public void fetchVideo(String videoId, Callback callback) { throw new UnsupportedOperationException(); }
    /**
     * Each of these throws on the caller's thread and never calls its callback.
     */
    @Override public void setVideoFlag(String videoId, UserAuth userAuth, boolean isPublic, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void setCommentsEnabled(String videoId, boolean enabled, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void deleteUri(Uri uri, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void deleteVideoAuthorized(String videoId, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void updateAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void updateVideoAuthorized(String videoId, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void rateAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void subscribeUri(Uri uri, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void subscribeChannel(String videoId, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void refreshAuth() { throw new UnsupportedOperationException(); }
    @Override public void flagUri(Uri uri, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void flagVideo(String videoId, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
    @Override public void likeUri(Uri uri, UserAuth userAuth, Callback callback) { throw new UnsupportedOperationException(); }
}
