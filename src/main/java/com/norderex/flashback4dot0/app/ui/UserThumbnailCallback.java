/*
 * Puts a loaded avatar bitmap into the VideoInfoView's channel avatar, or logs the error and shows
 * the missing-avatar state.
 */
package com.norderex.flashback4dot0.app.ui;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;

final class UserThumbnailCallback
    implements Callback {

    final VideoInfoView owner;

    UserThumbnailCallback(VideoInfoView videoinfoview) {
        owner = videoinfoview;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.error("Error retrieving user thumbnail", exception);
        owner.showMissingAvatar();
    }

    @Override
    public final void onResult(Object request, Object result) {
        Bitmap bitmap = (Bitmap) result;
        owner.channelAvatar.setImageBitmap(bitmap);
    }
}
