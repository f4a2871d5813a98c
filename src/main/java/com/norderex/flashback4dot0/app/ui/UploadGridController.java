/*
 * Joins two sources in one UploadsAdapter: the transfers that the bound upload service reports
 * through the TransferListener calls, and the uploads list loaded through the base class's load.
 * The service binding is made in the constructor with this as its listener. onConnected copies all
 * current transfers into the adapter, later events update or remove single rows, and a finished
 * transfer triggers an authorization and a new uploads request.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.UploadsAdapter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferListener;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.ServiceBinding;

import java.util.Map;

/**
 * The grid of the user's uploads: the uploads still in transfer, from the upload service, come
 * first, then the uploaded videos. When an upload finishes its row goes and the uploads are
 * loaded again, so the new video shows.
 */
public class UploadGridController extends VideoListController implements TransferListener {

    private final UploadsAdapter uploadsAdapter;
    private final UserAuthorizer userAuthorizer;
    private final GDataApi gDataClient;
    private final ServiceBinding uploadServiceBinding;

    public UploadGridController(Activity activity, UserAuthorizer userAuthorizer,
            Navigator navigator, ListCallbacks listCallbacks,
            UploadsAdapter adapter, RequestQueue requestQueue, GDataApi gDataClient,
            ImageClient imageLoader, MusicService musicService, Analytics analytics,
            Analytics.VideoCategory category, ListSpec listSpec, ErrorHandler errorHandler) {
        // The user's own uploads are listed whatever their state.
        super(activity, navigator, listCallbacks, adapter, requestQueue, imageLoader,
                musicService, true, true, analytics, category, listSpec, errorHandler);
        this.uploadsAdapter = adapter;
        this.userAuthorizer = userAuthorizer;
        this.gDataClient = gDataClient;
        // This controller is the binding's listener, which is how onConnected and the transfer
        // events reach it.
        this.uploadServiceBinding = UploadService.bind(activity, this);
    }

    /**
     * Cancels the upload; its row goes when the service reports it removed.
     */
    public void cancelUpload(Transfer transfer) {
        // When there is no service, no cancel is sent and the row stays.
        TransferManager uploadManager = (TransferManager) uploadServiceBinding.getService();
        if (uploadManager != null) {
            uploadManager.cancel(transfer.filePath);
        }
    }

    @Override
    public void onConnected() {
        // Every transfer the service holds is pushed to the adapter, so transfers that began
        // before this screen bound show as well.
        TransferManager uploadManager = (TransferManager) uploadServiceBinding.getService();
        Map transfers = uploadManager.getTransfers();
        for (Object transfer : transfers.values()) {
            uploadsAdapter.updateTransfer((Transfer) transfer);
        }
    }

    @Override
    public void onTransferAdded(Transfer transfer) {
        // Added, updated and progress events all go to updateTransfer, each with the transfer's
        // latest state.
        uploadsAdapter.updateTransfer(transfer);
    }

    @Override
    public void onTransferUpdated(Transfer transfer) {
        uploadsAdapter.updateTransfer(transfer);
    }

    @Override
    public void onTransferProgress(Transfer transfer) {
        uploadsAdapter.updateTransfer(transfer);
    }

    @Override
    public void onTransferFinished(Transfer transfer) {
        // The row goes first; the list reloads only after a new authorization succeeds.
        uploadsAdapter.removeTransfer(transfer);
        userAuthorizer.authorize(new AuthCallback() {
            @Override
            public void onAuthSuccess(UserAuth userAuth) {
                // A fresh uploads request for the signed-in user, so the finished upload appears
                // as a video.
                load(gDataClient.getRequestFactory().getUploadsRequest(userAuth));
            }

            // On an auth error or cancel the row is already gone and the list is not reloaded.
            @Override
            public void onAuthError(Exception e) {
            }

            @Override
            public void onAuthCancel() {
            }
        });
    }

    @Override
    public void onTransferRemoved(Transfer transfer) {
        uploadsAdapter.removeTransfer(transfer);
    }
}
