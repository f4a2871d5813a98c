/*
 * Specialises TransferService for downloads. bind wires a TransferServiceBinding to an Intent for
 * this service, and each task is a new DownloadTask reading the shared preferences file. The
 * transfers' state is kept in downloads.json in the app's private files directory.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.content.Context;
import android.content.Intent;

import com.norderex.flashback4dot0.core.utils.ServiceBinding;

import java.io.File;

/**
 * Downloads network URIs to files; the transfers are kept across processes. Clients bind with
 * bind and get the TransferManager from the binding's getService once told onConnected.
 */
public class DownloadService extends TransferService {
   /**
    * The application's preferences file, where "download_max_rate" (bytes per second, 0 or unset
    * for no limit) is set.
    */
   static final String PREFERENCES_NAME = "youtube";

   public static ServiceBinding bind(Context context, TransferListener listener) {
      return new TransferServiceBinding(context, new Intent(context, DownloadService.class),
            listener);
   }

   @Override
   protected TransferTask createTask() {
      // A new task per call, given the preferences so it can reread the rate limit while it runs.
      return new DownloadTask(getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE));
   }

   @Override
   protected File getStateFile() {
      // Lives in internal storage under this service's own file name.
      return new File(getFilesDir(), "downloads.json");
   }
}
