package com.norderex.flashback4dot0.core.player;

import android.os.Message;

/**
 * Forwards queued media actions from a Handler to the helper.
 */
final class ActionMessageHandler implements android.os.Handler.Callback {

    final MediaActionHelper helper;

    ActionMessageHandler(MediaActionHelper mediaactionhelper) {
        helper = mediaactionhelper;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean flag;
        // Only what == 234 is consumed; returning false lets the Handler deal with other messages.
        if (message.what == 234) {
            helper.perform((MediaActionHelper.Action) message.obj);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
