package com.norderex.flashback4dot0.core.player;

import android.os.Message;

/**
 * Forwards queued media actions from a Handler to the helper.
 */
final class ActionMessageHandler implements android.os.Handler.Callback {

    final MediaActionHelper helper;

    ActionMessageHandler(MediaActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean flag;
        // Only MESSAGE_ACTION is consumed; returning false lets the Handler deal with other messages.
        if (message.what == MediaActionHelper.MESSAGE_ACTION) {
            helper.perform((MediaActionHelper.Action) message.obj);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
