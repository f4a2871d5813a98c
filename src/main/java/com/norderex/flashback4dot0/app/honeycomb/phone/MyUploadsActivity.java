/*
 * Screen that shows the signed-in user's uploaded videos in a grid and the uploads still under way
 * in a separate list. The grid loads after each authorization on resume. The transfer list is fed
 * by binding to UploadService: onConnected replays the current transfers, and the listener calls
 * then add, update or remove rows. A video menu, a delete confirmation and a transfer menu are
 * tied to createDialog through ids 1019, 1020 and 1021. The binding made in onCreate is released
 * in onDestroy.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.UploadsAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferListener;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.ServiceBinding;

/**
 * Lists the signed-in user's uploads with the uploads still under way; a video's menu edits or
 * deletes it, a transfer's menu cancels it.
 */
public class MyUploadsActivity extends YouTubeActivity implements AuthCallback, TransferListener {
  GDataApi gdataApi;
  ErrorHandler errorHandler;
  TransferManager transferManager;
  /**
   * The video the menu last acted on, kept for the steps after the confirmation dialog.
   */
  Video selectedUpload;
  BaseListAdapter uploads;
  private UserAuthorizer authorizer;
  private DelegatingVideoListController videoList;
  private ContextualMenu videoMenu;
  private ContextualMenu transferMenu;
  private UploadsAdapter transfers;
  /**
   * Made in onCreate and released in onDestroy; it also gives onConnected the service.
   */
  private ServiceBinding uploadBinding;

  public static Intent createIntent(Context context) {
    return new Intent(context, MyUploadsActivity.class);
  }

  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    gdataApi = app.getGDataApi();
    authorizer = app.getUserAuthorizer();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_uploads_activity);
    setTitleResource(R.string.my_uploads);
    YouTubeApplication app = (YouTubeApplication) getApplication();

    videoMenu = new ContextualMenu(this, 1019);
    // addItem returns each entry's id, kept final so the listener below can compare against it.
    final int editItem = videoMenu.addItem(R.string.edit_video, R.drawable.ic_contextual_edit);
    final int deleteItem = videoMenu.addItem(R.string.delete_upload, R.drawable.ic_contextual_delete);
    videoMenu.setListener(new ItemActionListener() {
      @Override
      public boolean onItemAction(int itemId, Object item) {
        // Recorded before the id is checked, so it is set even for an id that is not handled.
        selectedUpload = (Video) item;
        if (itemId == editItem) {
          getNavigationHandler().goToEditVideo(selectedUpload);
        } else if (itemId == deleteItem) {
          // The delete entry only opens the confirmation dialog, id 1020; nothing is removed yet.
          showDialog(1020);
        }
        // Reports whether the id was one of the two entries handled above.
        return itemId == editItem || itemId == deleteItem;
      }
    });
    transferMenu = new ContextualMenu(this, 1021);
    // The cancel entry's id is not kept; DeleteTransferAction receives only this activity.
    transferMenu.addItem(R.string.cancel_upload, R.drawable.ic_contextual_delete);
    transferMenu.setListener(new DeleteTransferAction(this));

    uploads = AdapterFactory.createMenuVideoAdapter(this, app.getImageClient(), app.getMusicService(),
        app.getDisplayConfig(), videoMenu);
    ItemLayout grid = new SelectableItemBackgroundAdapter(this, uploads);
    grid.setNumColumns(getResources().getInteger(R.integer.guide_content_num_columns));
    videoList = new DelegatingVideoListController(this, (ListCallbacks) findViewById(R.id.uploads), grid,
        gdataApi.getUploadQueue(), errorHandler, true, getNavigationHandler(), true,
        ChannelListSpecs.UPLOADS, getAnalytics(), Analytics.VideoCategory.Uploads);

    transfers = UploadsAdapter.create(this);
    ListView transferList = (ListView) findViewById(R.id.transfers);
    transferList.setAdapter(transfers);
    transferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row view is bound to the transfer menu together with its transfer, and
        // performClick is then called on that view.
        transferMenu.bind(view, transfers.getTransfer(position));
        view.performClick();
      }
    });
    // Binding starts here with this activity as the listener for connection and transfer events.
    uploadBinding = UploadService.bind(this, this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume authorizes again and so reloads the uploads through onAuthSuccess.
    authorizer.authorize(this, this);
  }

  @Override
  protected void onDestroy() {
    // Pairs with the bind in onCreate and runs before the base teardown.
    uploadBinding.unbind(this);
    super.onDestroy();
  }

  @Override
  public void onAuthSuccess(UserAuth userAuth) {
    videoList.load(gdataApi.getRequestFactory().getUploadsRequest(userAuth));
  }

  @Override
  public void onAuthCancel() {
    finish();
  }

  @Override
  public void onAuthError(Exception e) {
    finish();
  }

  void deleteUpload() {
    // The action is tracked before authorization, so it counts even when authorization then fails.
    getAnalytics().trackAction("DeleteUpload");
    // Deletion authorizes first. DeleteUploadCallback receives the outcome, wrapped by
    // MainThreadCallback for this activity.
    authorizer.authorize(this, new DeleteUploadAuthAction(this, errorHandler,
        MainThreadCallback.create(this, new DeleteUploadCallback(this))));
  }

  @Override
  protected Dialog createDialog(int id) {
    switch (id) {
      case 1019:
        return videoMenu.createDialog();
      case 1020:
        return new AlertDialog.Builder(this).setMessage(R.string.delete_upload_confirm)
            .setPositiveButton(android.R.string.ok, new DeleteUploadConfirm(this))
            .setNegativeButton(android.R.string.cancel, null).create();
      case 1021:
        return transferMenu.createDialog();
      default:
        return null;
    }
  }

  @Override
  protected String getScreenName() {
    return "yt_your_channel";
  }

  @Override
  public void onConnected() {
    // The bound service is cast to TransferManager. Its existing transfers are replayed through
    // onTransferAdded, so the list starts in step with the service.
    transferManager = (TransferManager) uploadBinding.getService();
    for (Object transfer : transferManager.getTransfers().values()) {
      onTransferAdded((Transfer) transfer);
    }
  }

  @Override
  public void onTransferAdded(Transfer transfer) {
    // Added, updated and progress events all go through updateTransfer.
    transfers.updateTransfer(transfer);
  }

  @Override
  public void onTransferUpdated(Transfer transfer) {
    transfers.updateTransfer(transfer);
  }

  @Override
  public void onTransferProgress(Transfer transfer) {
    transfers.updateTransfer(transfer);
  }

  @Override
  public void onTransferFinished(Transfer transfer) {
    // A finished transfer leaves the list just as a removed one does; the grid is not reloaded
    // here.
    transfers.removeTransfer(transfer);
  }

  @Override
  public void onTransferRemoved(Transfer transfer) {
    transfers.removeTransfer(transfer);
  }
}
