/*
 * Runs the tablet "my channel" page: a profile header, a sidebar of cards (uploads, favorites,
 * watch later, playlists, subscriptions) and one grid controller per card. The controller does
 * nothing useful until the user is authorized. trackView asks the authorizer, onAuthSuccess stores
 * the UserAuth and loads whichever card the sidebar has selected, and later sidebar selections
 * load their own card while deselection clears the old one. Long-pressing an upload opens a
 * contextual action mode shared through actionModeCallback. That mode can cancel a transfer or,
 * after a confirmation dialog and a second authorization, delete a video; a successful delete
 * re-runs authorization so the current card reloads.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.PlaylistAdapter;
import com.norderex.flashback4dot0.app.adapter.SubscriptionAdapter;
import com.norderex.flashback4dot0.app.adapter.UploadsAdapter;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.OnSidebarSelectionListener;
import com.norderex.flashback4dot0.app.ui.SidebarAdapter;
import com.norderex.flashback4dot0.app.ui.ProfileHeader;
import com.norderex.flashback4dot0.app.ui.SubscriptionsListController;
import com.norderex.flashback4dot0.app.ui.UploadGridController;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.ui.PagedGridView;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * My channel page for tablets. List of all your videos, favorites, and subscriptions.
 */
public final class MyChannelController extends AbstractTabletController implements OnSidebarSelectionListener, AuthCallback {
    /**
     * Supplies the request queues, the request factory and the delete call used below.
     */
    private final GDataApi services;
    private final ErrorHandler errorHandler;
    private SidebarAdapter sidebar;
    /**
     * Stays null until onAuthSuccess and is cleared again on cancel or error; onItemSelected loads
     * nothing while it is null.
     */
    private UserAuth userAuth;
    private UserAuthorizer authorizer;
    /**
     * Holds the object from app.getAccountManager(); its account is passed to the sign-in prompt
     * when an upload is started from the menu.
     */
    private AppSettings accountPolicy;
    private VideoListController favoritesGrid;
    private GDataListLoader playlistsGrid;
    private UploadGridController uploadsGrid;
    private VideoListController watchLaterGrid;
    private SubscriptionsListController subscriptionsGrid;
    /**
     * Only carried through saved state: restored in onViewCreated and written in onSaveState.
     */
    private Playlist selectedPlaylist;
    private ProfileHeader profileHeader;
    /**
     * Created in the constructor, not in onViewCreated, because the uploads controller, the dialog
     * listener and onItemDeselected all reach it through this field.
     */
    private final UploadActionModeCallback actionModeCallback;
    /**
     * Shared by the uploads grid and UploadsController.onItemLongClick, which looks up the video
     * or transfer at a pressed position through it.
     */
    private UploadsAdapter uploadTransfers;
    private Analytics analytics;

    public MyChannelController(YouTubeApplication app, Activity activity, Navigator navigator,
            Bundle savedInstanceState) {
        // Only the app, activity and navigator come from the caller; the null and the screen
        // string are fixed for this page.
        super(app, activity, navigator, null, "yt_your_channel");
        services = app.getGDataApi();
        errorHandler = app.getErrorHandler();
        // The savedInstanceState argument is not used here; state is restored in onViewCreated and
        // onLoadState instead.
        actionModeCallback = new UploadActionModeCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_channel_controller;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds every card controller before the sidebar, because creating the sidebar can lead
        // to onItemSelected, which expects the grids to exist.
        super.onViewCreated(view, savedInstanceState);

        ImageClient imageClient = app.getImageClient();
        authorizer = app.getUserAuthorizer();

        analytics = app.getAnalytics();
        accountPolicy = app.getAccountManager();

        // Each card gets its own queue from the GData services, so loading one card does not share
        // a queue with another.
        RequestQueue uploadsQueue = services.getTopRatedQueue();
        RequestQueue relatedQueue = services.getRelatedQueue();
        RequestQueue mostViewedQueue = services.getMostViewedQueue();
        RequestQueue favoritesQueue = services.getChannelQueue();
        RequestQueue watchLaterQueue = services.getCategoryQueue();
        RequestQueue playlistsQueue = services.getRecentQueue();
        RequestQueue subscriptionsQueue = services.getSubscriptionsQueue();
        MusicService musicService = app.getMusicService();

        // Header
        profileHeader = new ProfileHeader(activity, view, services, imageClient, errorHandler);

        // Uploads
        PagedGridView uploadsView = (PagedGridView)view.findViewById(R.id.uploads);
        // The uploads card shows finished videos and in-progress transfers from one adapter, so
        // long-press handling must check which kind a position holds.
        uploadTransfers = UploadsAdapter.create(activity);
        // The same PagedGridView is passed twice: once as the list callbacks and once so
        // UploadsController can start the action mode on it.
        uploadsGrid = new UploadsController(activity, authorizer, navigator, uploadsView,
                uploadTransfers, uploadsQueue, services, imageClient, musicService, analytics,
                Analytics.VideoCategory.Uploads, ChannelListSpecs.UPLOADS, errorHandler, uploadsView);

        // Favorites
        PagedGridView favoritesView = (PagedGridView)view.findViewById(R.id.favorites);
        // FavoritesController always opens the watch page itself, so a click on a favorite never
        // reaches VideoListController's default click handling.
        favoritesGrid = new FavoritesController(activity, navigator, favoritesView,
                VideoCardAdapter.create(activity), favoritesQueue, imageClient, musicService, true,
                analytics, Analytics.VideoCategory.Favorites, ChannelListSpecs.FAVORITES, errorHandler) ;

        // Watch Later
        ListCallbacks watchLaterView = (ListCallbacks)view.findViewById(R.id.watch_later);
        watchLaterGrid = new VideoListController(activity, navigator, watchLaterView,
                VideoCardAdapter.create(activity), watchLaterQueue, imageClient, musicService, true, analytics,
                Analytics.VideoCategory.WatchLater, ChannelListSpecs.WATCH_LATER, errorHandler) ;

        // Playlists
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(activity);
        PagedGridView playlistsView = (PagedGridView)view.findViewById(R.id.playlists);
        // Besides the playlists queue, this controller also gets the playlist-items queue.
        playlistsGrid = new PlaylistListController(activity, playlistsView, playlistAdapter, playlistsQueue,
                services.getPlaylistItemsQueue(), imageClient, errorHandler);
        // The click listener holds the same adapter the controller fills, so a clicked position
        // maps to the Playlist shown there.
        playlistsView.setOnItemClickListener(new PlaylistClickListener(playlistAdapter));

        // Subscriptions
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(activity);
        PagedGridView subscriptionsView = (PagedGridView)view.findViewById(R.id.subscriptions);
        subscriptionsGrid = new SubscriptionsListController(
                activity, subscriptionsView, subscriptionAdapter, services, errorHandler, imageClient);
        subscriptionsView.setOnItemClickListener(new SubscriptionClickListener(subscriptionAdapter));

        // Selected card
        int cardId;
        // Chooses the starting card. Saved state wins, then fragment arguments, then the
        // subscriptions card. For example, a fresh open with no arguments starts on subscriptions.
        Bundle args = getArguments();
        if (savedInstanceState != null) {
            cardId = savedInstanceState.getInt("selected_card_id", R.id.subscriptions);
            // Only the saved-state path restores selectedPlaylist; on a fresh start it keeps its
            // default value.
            selectedPlaylist = (Playlist)savedInstanceState.getSerializable("selected_playlist");
        } else if (args != null) {
            cardId = args.getInt("selected_card_id", R.id.subscriptions);
        } else {
            cardId = R.id.subscriptions;
        }

        // Sidebar
        ListView sidebarList = (ListView)view.findViewById(R.id.sidebar_list);
        FrameLayout cardFrame = (FrameLayout)view.findViewById(R.id.card_frame);
        // The sidebar swaps cards inside cardFrame and starts with cardId selected; this
        // controller is told about selection changes through setListener.
        sidebar = SidebarAdapter.create(sidebarList, R.layout.sidebar_item, cardFrame, cardId);
        sidebar.setListener(this);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Stores the sidebar's getSelectedIndex() under the same key that onViewCreated and
        // onLoadState read back.
        outState.putInt("selected_card_id", sidebar.getSelectedIndex());
        outState.putSerializable("selected_playlist", selectedPlaylist);
    }

    @Override
    protected void trackView() {
        super.trackView();
        // Authorization is requested every time the view is tracked, and onAuthSuccess then
        // reloads the current card.
        requestAuth();
    }

    void requestAuth() {
        // The result arrives in one of onAuthSuccess, onAuthCancel or onAuthError on this
        // controller.
        authorizer.authorize(activity, this);
    }

    @Override
    public void onAuthSuccess(UserAuth user) {
        userAuth = user;
        // The header gets the user before loading starts, so it can show the account while the
        // card fills.
        profileHeader.setUserAuth(userAuth);

        /* Kick-off load. */
        onItemSelected(sidebar.getSelectedIndex());
    }

    @Override
    public void onAuthCancel() {
        // Clearing the user keeps any later sidebar selection from issuing requests while the app
        // leaves the page.
        userAuth = null;
        navigator.goToHome();
    }

    @Override
    public void onAuthError(Exception e) {
        userAuth = null;
        errorHandler.handleError(e);
        navigator.goToHome();
    }

    @Override
    public void onLoadState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key gives -1, which is passed to the sidebar unchanged.
            int selectedId = savedInstanceState.getInt("selected_card_id", -1);
            sidebar.select(selectedId);
        }
    }

    @Override
    public void onItemSelected(int id) {
        // Selections made before authorization succeed are ignored; onAuthSuccess repeats the load
        // for the selected card once a user exists.
        if (userAuth == null) {
            return;
        }

        GDataRequestFactory requestFactory = services.getRequestFactory();
        // Each card id maps to one authorized request from the factory, wrapped in a one-element
        // array. An id that matches no case loads nothing.
        switch (id) {
            case R.id.uploads:
                uploadsGrid.load(new GDataRequest[]{requestFactory.getUploadsRequest(userAuth)});
                break;
            case R.id.favorites:
                favoritesGrid.load(new GDataRequest[]{requestFactory.getFavoritesRequest(userAuth)});
                break;
            case R.id.playlists:
                // The playlists request takes an extra 23 argument from the factory; the other
                // requests take only the user.
                playlistsGrid.load(new GDataRequest[]{requestFactory.getPlaylistsRequest(userAuth, 23)});
                break;
            case R.id.subscriptions:
                subscriptionsGrid.load(new GDataRequest[]{requestFactory.getSubscriptionsRequest(userAuth)});
                break;
            case R.id.watch_later:
                watchLaterGrid.load(new GDataRequest[]{requestFactory.getWatchLaterRequest(userAuth)});
                break;
        }
    }

    @Override
    public void onItemDeselected(int id) {
        switch (id) {
            case R.id.uploads:
                // Any open upload selection is ended first, so the action mode does not outlive
                // the grid items it points at.
                actionModeCallback.finishActionMode();
                uploadsGrid.clear();
                break;
            case R.id.favorites:
                favoritesGrid.clear();
                break;
            case R.id.playlists:
                playlistsGrid.clear();
                break;
            case R.id.subscriptions:
                subscriptionsGrid.clear();
                break;
            case R.id.watch_later:
                watchLaterGrid.clear();
                break;
        }
    }

    @Override
    protected void onStop() {
        // Deselecting the current card clears its grid, and for uploads also ends the action mode.
        // The next start reloads the card through trackView and authorization.
        onItemDeselected(sidebar.getSelectedIndex());
        sidebar.notifyDataSetInvalidated();
        // The header is released before the base class stops.
        profileHeader.release();
        super.onStop();
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_channel_menu, menu);
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_upload:
                ErrorReportingAuthCallback authCallback = new UploadAuthCallback(errorHandler);
                // The upload flow is gated on a sign-in prompt for the current account; only a
                // successful UploadAuthCallback starts it.
                signInPrompter.prompt(activity, authCallback, R.string.create_username_to_upload_videos_message,
                        accountPolicy.getAccount());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // 1007 is the id that onActionItemClicked passes to activity.showDialog when delete is
            // pressed.
            case 1007:
                DeleteConfirmListener listener = new DeleteConfirmListener();
                // Both buttons share one listener, which deletes only on the positive button; "no"
                // just closes the dialog.
                dialog = new AlertDialog.Builder(this.activity)
                        .setMessage(R.string.delete_upload_confirmation)
                        .setPositiveButton(android.R.string.yes, listener)
                        .setNegativeButton(android.R.string.no, listener)
                        .create();
                break;
            default:
                break;
        }

        // Any other id returns null, leaving that dialog to other code.
        return dialog;
    }

    /**
     * Handles success only: it records an "Upload" analytics event and then hands off to HelpUtils
     * to start the upload. Failures are left to ErrorReportingAuthCallback with the given error
     * handler.
     */
    private final class UploadAuthCallback extends ErrorReportingAuthCallback {

        public UploadAuthCallback(ErrorHandler errorHandler) {
            super(errorHandler);
        }

        @Override
        public void onAuthSuccess(UserAuth user) {
            analytics.trackEvent("Upload");
            HelpUtils.startUpload(activity);
        }
    }

    private final class PlaylistClickListener implements AdapterView.OnItemClickListener {
        private final PlaylistAdapter playlistAdapter;

        private PlaylistClickListener(PlaylistAdapter playlistAdapter) {
            this.playlistAdapter = playlistAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The click position indexes the adapter the playlists grid fills, and the playlist's
            // contentUri is what the navigator opens.
            Playlist playlist = (Playlist)playlistAdapter.getItem(position);
            navigator.goToPlaylist(playlist.contentUri, true);
        }
    }

    private final class SubscriptionClickListener implements AdapterView.OnItemClickListener {
        private final SubscriptionAdapter subscriptionAdapter;

        private SubscriptionClickListener(SubscriptionAdapter subscriptionAdapter) {
            this.subscriptionAdapter = subscriptionAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Subscription subscription = (Subscription)subscriptionAdapter.getItem(position);
            // Maps the subscription type to a destination. Channel opens that channel's uploads
            // card, favorites its favorites card, user its activity card, a playlist subscription
            // opens subscription.uri, and a query runs a search for the title. Any other type does
            // nothing.
            switch (subscription.type) {
                case CHANNEL:
                    navigator.goToChannel(subscription.channelUri, R.id.uploads);
                    break;
                case FAVORITES:
                    navigator.goToChannel(subscription.channelUri, R.id.favorites);
                    break;
                case PLAYLIST:
                    navigator.goToPlaylist(subscription.uri, true);
                    break;
                case USER:
                    navigator.goToChannel(subscription.channelUri, R.id.activity);
                    break;
                case QUERY:
                    navigator.goToResults(subscription.title);
                    break;
            }
        }
    }

    private final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private DeleteConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only "yes" deletes; "no" just lets the dialog close without touching the selection.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                actionModeCallback.deleteSelected();
            }
        }
    }

    /**
     * Holds the state of the uploads action mode: the live ActionMode, its delete and cancel
     * items, and the selected view, video or transfer. selectedVideo is package-visible so
     * DeleteAuthCallback can read it after the mode has finished.
     */
    private final class UploadActionModeCallback implements ActionMode.Callback {

        private ActionMode actionMode;
        private MenuItem deleteItem;
        private MenuItem cancelItem;
        private View selectedView;
        Video selectedVideo;
        private Transfer selectedTransfer;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The mode and both menu items are kept so that select can later toggle which action
            // is visible.
            actionMode = mode;
            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.my_uploads_actions_menu, menu);

            deleteItem = menu.findItem(R.id.menu_delete);
            cancelItem = menu.findItem(R.id.menu_cancel_upload);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Relies on select having set selectedView; every shown path that starts the mode
            // calls select right after.
            selectedView.setSelected(false);
            actionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Deletion is not done here; it waits for the confirmation dialog built in
                    // createDialog.
                    activity.showDialog(1007);
                    return true;
                case R.id.menu_cancel_upload:
                    // With no transfer selected, the cancel case falls through and the click is
                    // reported as not handled.
                    if (selectedTransfer != null) {
                        uploadsGrid.cancelUpload(selectedTransfer);
                        finishActionMode();
                        return true;
                    }
            }

            return false;
        }

        public boolean isActive() {
            // finishActionMode nulls actionMode itself, so this returns false as soon as the mode
            // is finished.
            return actionMode != null;
        }

        public void select(View view, Video video) {
            // Only one item looks selected at a time; the previous view is unselected when a
            // different one is picked.
            if (selectedView != null && selectedView != view) {
                selectedView.setSelected(false);
            }

            // A null video means a transfer is selected. For example, selecting a transfer hides
            // delete and shows cancel; selecting a video does the reverse.
            deleteItem.setVisible(video != null);
            cancelItem.setVisible(video == null);

            this.selectedVideo = video;
            this.selectedView = view;
            this.selectedView.setSelected(true);

            // The title and subtitle are updated only for videos, so selecting a transfer leaves
            // the previous title in place.
            if (actionMode != null && selectedVideo != null) {
                actionMode.setTitle(selectedVideo.title);
                // The subtitle is the video's upload date as formatted by TimeFormatter with the
                // activity's resources.
                String subtitle = TimeFormatter.format(selectedVideo.uploadedDate, activity.getResources());
                actionMode.setSubtitle(subtitle);
            }
        }

        public void select(View view, Transfer transfer) {
            // A transfer whose properties hold no "video_id" string can be cancelled, so it
            // becomes the selection. One that already has a video_id ends the mode instead.
            if (transfer.properties.getString("video_id") == null) {
                selectedTransfer = transfer;
                select(view, (Video) null);
            } else {
                selectedTransfer = null;
                finishActionMode();
            }

        }

        public void finishActionMode() {
            if (actionMode != null) {
                // actionMode is cleared right after finish, so calling this again does nothing.
                actionMode.finish();
                actionMode = null;
            }
        }

        public void deleteSelected() {
            // The delete result is routed through a MainThreadCallback created with the activity
            // and a DeleteTaskCallback.
            MainThreadCallback mainCallback =
                    MainThreadCallback.create(activity, new DeleteTaskCallback(this));
            // The mode is finished before authorizing, but selectedVideo is not cleared, which
            // DeleteAuthCallback depends on to find the entry.
            finishActionMode();
            authorizer.authorize(activity, new DeleteAuthCallback(this, errorHandler, mainCallback));
        }
    }

    private final class DeleteAuthCallback extends ErrorReportingAuthCallback {
        private final UploadActionModeCallback callback;
        private final Callback mainCallback;

        private DeleteAuthCallback(UploadActionModeCallback callback, ErrorHandler errorHandler,
                Callback mainCallback) {
            super(errorHandler);
            this.callback = callback;
            this.mainCallback = mainCallback;
        }

        @Override
        public void onAuthSuccess(UserAuth user) {
            // Deletes through the selected video's editUri with the freshly authorized user; the
            // outcome goes to mainCallback and from there to DeleteTaskCallback.
            services.deleteEntry(callback.selectedVideo.editUri, user, mainCallback);
        }
    }

    private final class UploadsController extends UploadGridController {
        /**
         * The grid the uploads are shown in, kept so that long presses can start the action mode
         * on it.
         */
        private final PagedGridView gridView;

        UploadsController(Activity activity, UserAuthorizer authorizer, Navigator navigator,
                ListCallbacks callbacks, UploadsAdapter adapter, RequestQueue queue, GDataApi services,
                ImageClient imageClient, MusicService musicService, Analytics analytics,
                Analytics.VideoCategory category, ListSpec listSpec, ErrorHandler errorHandler,
                PagedGridView uploadsView) {
            super(activity, authorizer, navigator, callbacks, adapter, queue, services, imageClient,
                    musicService, analytics, category, listSpec, errorHandler);
            gridView = uploadsView;
        }

        @Override
        protected void onItemClicked(View view, Video video, int position) {
            // While a selection mode is open, tapping another upload moves the selection instead
            // of opening it.
            if (actionModeCallback.isActive()) {
                actionModeCallback.select(view, video);
            } else {
                super.onItemClicked(view, video, position);
            }
        }

        @Override
        protected boolean onVideoLongPressed(View view, Video video) {
            // The mode is started before select, because select uses the delete and cancel items
            // that onCreateActionMode stores.
            if (!actionModeCallback.isActive()) {
                gridView.startActionMode(actionModeCallback);
            }

            actionModeCallback.select(view, video);
            // Returning true marks the long press as handled.
            return true;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions holding a video get the base class's long-press handling.
            if (uploadTransfers.getVideo(position) != null) {
                return super.onItemLongClick(adapterView, view, position, id);
            }

            Transfer transfer = uploadTransfers.getTransfer(position);
            // Only a transfer without a "video_id" can be selected for cancelling; a null transfer
            // or one with a video_id falls back to the base class.
            if (transfer != null && transfer.properties.getString("video_id") == null) {
                if (!actionModeCallback.isActive()) {
                    gridView.startActionMode(actionModeCallback);
                }
                actionModeCallback.select(view, transfer);
                return true;
            }

            return super.onItemLongClick(adapterView, view, position, id);
        }

        @Override
        public void onTransferFinished(Transfer transfer) {
            // A completed transfer ends any open mode before the base class updates the grid.
            if (transfer.status == Transfer.Status.COMPLETED) {
                actionModeCallback.finishActionMode();
            }

            super.onTransferFinished(transfer);
        }

        @Override
        public void onTransferUpdated(Transfer transfer) {
            // The mode also ends once every byte is reported sent, for example 5,000,000 of
            // 5,000,000. A transfer reporting 0 of 0 matches too.
            if (transfer.bytesTransferred == transfer.totalBytes) {
                actionModeCallback.finishActionMode();
            }

            super.onTransferUpdated(transfer);
        }
    }

    private final class FavoritesController extends VideoListController {
        FavoritesController(Activity activity, Navigator navigator, ListCallbacks callbacks,
                            VideoCardAdapter adapterFactory, RequestQueue queue, ImageClient imageClient,
                            MusicService musicService, boolean removable, Analytics analytics,
                            Analytics.VideoCategory category, ListSpec listSpec, ErrorHandler errorHandler) {
            // Always passes true for the removable flag, whatever value the caller gave.
            super(activity, navigator, callbacks, adapterFactory, queue, imageClient, musicService,
                    true, analytics, category, listSpec, errorHandler);
        }

        @Override
        protected void onItemClicked(View view, Video video, int position) {
            // Opens the watch page with the video's id and editUri plus the FAVORITES list spec.
            navigator.goToWatch(video.id, video.editUri, ChannelListSpecs.FAVORITES);
        }
    }

    private class DeleteTaskCallback implements Callback {

        private final UploadActionModeCallback callback;

        public DeleteTaskCallback(UploadActionModeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(Object requestState, Exception error) {
            errorHandler.handleError(error);
        }

        @Override
        public void onResult(Object requestState, Object response) {
            // Re-authorizing leads back to onAuthSuccess, which reloads the selected card, so the
            // deleted video disappears from the list.
            requestAuth();
            Util.showToast(activity, R.string.delete_upload_done, Toast.LENGTH_LONG);
        }
    }
}
