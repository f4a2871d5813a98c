/*
 * Item action that cancels a transfer in the activity's transfer manager, using the transfer's
 * file path as the key.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.core.transfer.Transfer;

final class DeleteTransferAction implements ItemActionListener {

  final MyUploadsActivity owner;

  DeleteTransferAction(MyUploadsActivity activity) {
    owner = activity;
  }

  @Override
  public boolean onItemAction(int itemId, Object item) {
    Transfer transfer = (Transfer) item;
    owner.transferManager.cancel(transfer.filePath);
    // Reports the action as handled whatever itemId was passed.
    return true;
  }
}
