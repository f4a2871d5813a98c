/*
 * Controls system UI flags on a player view from two states: whether bars are in use and whether
 * they are hidden. Both set gives the full flag set, bars only gives just the layout flags, and
 * neither gives 0. It listens for visibility and inset changes. When the system changes the
 * visibility away from the wanted state, the flags are reapplied 2.5 seconds later through a
 * delayed message 0. Views in paddedViews are padded by the reported insets while bars are in use,
 * and the listener hears when a hidden navigation bar comes back.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.app.ActionBar;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norderex.flashback4dot0.core.player.BoundsListener;
import com.norderex.flashback4dot0.core.player.PlayerView;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

public final class SystemUiController extends Handler implements View.OnSystemUiVisibilityChangeListener, BoundsListener {
    private static final int sdkLevel = Util.getSdkVersion();
    private static final int baseFlags;
    private static final int extraFlags;
    private static final int fullFlags;
    private final View playerView;
    private final Window window;
    private final ActionBar actionBar;
    private final SystemUiListener listener;
    private final View[] paddedViews;
    private boolean barVisible;
    private boolean hidden;
    private int lastVisibility;
    private Rect contentInsets;

    static {
        // API 14 and up can also hide navigation, and API 16 adds fullscreen plus the layout flags
        // that let content sit under the bars. Below 16, extraFlags stays 0.
        int base = sdkLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
        int extra = 0;
        if (sdkLevel >= Build.VERSION_CODES.JELLY_BEAN) {
            base |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            extra = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        baseFlags = base;
        extraFlags = extra;
        fullFlags = baseFlags | extraFlags;
    }

    public SystemUiController(Window window, ActionBar actionBar, PlayerView playerView, View[] paddedViews, SystemUiListener listener) {
        this.window =
                Preconditions.checkNotNull(window, "window cannot be null");
        this.playerView = Preconditions.checkNotNull(playerView, "playerView cannot be null");
        // Registers itself for both inset changes and visibility changes, and records the starting
        // visibility for comparison in onSystemUiVisibilityChange.
        playerView.setSystemWindowInsetsListener(this);
        this.actionBar = actionBar;
        this.paddedViews = paddedViews;
        this.listener = listener;
        playerView.setOnSystemUiVisibilityChangeListener(this);
        lastVisibility = playerView.getSystemUiVisibility();
    }

    public final void setBarVisible(boolean visible) {
        // Acts only on a change, so repeated calls with the same value leave the flags and padding
        // untouched.
        if (barVisible != visible) {
            barVisible = visible;
            applySystemUi();
            applyPadding();
            // Below API 16 the fullscreen view flag does not exist, so the window's
            // FLAG_FULLSCREEN is set or cleared instead.
            if (sdkLevel < Build.VERSION_CODES.JELLY_BEAN) {
                window.setFlags(visible ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public final void setHidden(boolean hide) {
        hidden = hide;
        // Cancels any pending delayed reapply, so the new state is applied at once.
        removeMessages(0);
        applySystemUi();
        // Below API 16 the action bar is shown or hidden directly, since it is not hidden by the
        // view flags.
        if (sdkLevel < Build.VERSION_CODES.JELLY_BEAN && actionBar != null) {
            if (hide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if (sdkLevel < Build.VERSION_CODES.JELLY_BEAN && playerView.getSystemUiVisibility() != visibility) {
            playerView.setSystemUiVisibility(visibility);
        }
        // Notifies only on the change from navigation hidden, in lastVisibility, to navigation
        // shown in the new value.
        if (!(listener == null || (lastVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)) {
            listener.onUiRevealed();
        }
        lastVisibility = visibility;
        removeMessages(0);
        // Schedules a reapply when the wanted hidden state differs from whether all baseFlags are
        // set. For example, with bars in use and hidden, a tap that reveals navigation drops
        // HIDE_NAVIGATION, so true differs from false and the flags return after 2500 ms.
        if ((barVisible & hidden) != ((visibility & baseFlags) == baseFlags)) {
            sendEmptyMessageDelayed(0, 2500);
        }
    }

    @Override
    public final void onBoundsChanged(Rect newBounds) {
        // The first call always stores the bounds, because Rect.equals returns false for a null
        // argument.
        if (!newBounds.equals(contentInsets)) {
            contentInsets = newBounds;
            applyPadding();
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Message 0 is the delayed reapply from onSystemUiVisibilityChange.
                applySystemUi();
                return;
            default:
                return;
        }
    }

    private void applySystemUi() {
        int systemUiVisibility = 0;
        if (barVisible) {
            if (hidden) {
                systemUiVisibility = fullFlags;
            } else {
                systemUiVisibility = extraFlags;
            }
        }
        playerView.setSystemUiVisibility(systemUiVisibility);
    }

    private void applyPadding() {
        // Works only on API 16 and up, where the layout flags let content extend under the bars.
        // When bars are not in use or no insets have arrived, padding is reset to zero.
        if (sdkLevel >= Build.VERSION_CODES.JELLY_BEAN && paddedViews != null) {
            for (int i = 0; i < paddedViews.length; i++) {
                if (barVisible && contentInsets != null) {
                    paddedViews[i].setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
                } else {
                    paddedViews[i].setPadding(0, 0, 0, 0);
                }
            }
        }
    }
}
