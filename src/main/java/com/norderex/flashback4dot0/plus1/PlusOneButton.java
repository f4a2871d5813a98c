/*
 * A horizontal view that shows a +1 icon with a small spinner layered over it, next to a count
 * label, styled from XML attributes with resource defaults. Callers must call init with an
 * activity whose application is a BaseApplication, then setUri, which passes that activity and the
 * URI to the base class's start. The show overrides render each state by swapping the icon
 * container's background and toggling the spinner. onUriChanged and onDataReady request
 * authorization from the application's authorizer, and every auth callback hands the account, or
 * null on cancel or error, to gotUsername.
 */
package com.norderex.flashback4dot0.plus1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.plus1.BasePlusOneButton;
import com.google.android.plus1.PlusOneController;
import com.google.android.plus1.PlusOneData;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.BaseApplication;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A +1 button view that shows the +1 state and count for a URI.
 */
public class PlusOneButton extends BasePlusOneButton implements
        AuthCallback {

    private final FrameLayout iconContainer;
    private final TextView textView;
    private final ProgressBar progressBar;
    /**
     * These four fields stay null until init runs, and getErrorText, onUriChanged, onDataReady and
     * createController dereference them, so those paths need init first.
     */
    private UserAuthorizer authorizer;
    private NetworkStatus networkStatus;
    private PlusOneClient client;
    private Activity activity;

    public PlusOneButton(Context context) {
        // Passes null attrs, so obtainStyledAttributes finds no XML values and every read below
        // falls back to the style or the resource default.
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);

        // Base layout setup
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Resources res = context.getResources();

        // Indices 0 to 5 below are positions in the PLUS_ONE_BUTTON attribute array, and each read
        // supplies its own dimen, bool, integer or color resource as the fallback.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.norderex.flashback4dot0.Styleables.PLUS_ONE_BUTTON, R.style.PlusOneButton, 0);

        // Icon container
        iconContainer = new FrameLayout(context);
        // Index 3 is used only as the container's top padding, which moves the icon and spinner
        // down inside it.
        int topOffset = a.getDimensionPixelOffset(
                3, res.getDimensionPixelOffset(
                R.dimen.plus_one_button_icon_container_padding_top));
        iconContainer.setPadding(0, topOffset, 0, 0);
        iconContainer.setFocusable(false);
        addView(iconContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Progress bar
        final boolean inverse = a.getBoolean(4,
                res.getBoolean(R.bool.plus_one_button_progress_bar_inverse));

        // For example, a true value at index 4 selects progressBarStyleSmallInverse, otherwise
        // progressBarStyleSmall.
        int progressBarStyle = inverse ? android.R.attr.progressBarStyleSmallInverse :
                android.R.attr.progressBarStyleSmall;
        // A new ProgressBar starts visible, and only the show methods change that afterwards.
        progressBar = new ProgressBar(context, null, progressBarStyle);
        progressBar.setFocusable(false);
        progressBar.setIndeterminate(true);
        // Centred in the container so the spinner sits on top of the icon, which is drawn as the
        // container's background.
        iconContainer.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Text view
        textView = new TextView(context);
        textView.setFocusable(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        float textSize = a.getDimension(0,
                res.getDimension(R.dimen.plus_one_button_text_size));
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX; using sp
        // would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int lines = a.getInteger(2,
                res.getInteger(R.integer.plus_one_button_text_lines));

        int textColor = a.getColor(1,
                res.getColor(R.color.black));
        textView.setTextColor(textColor);

        textView.setLines(lines);

        LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index 5 is the gap between icon and text, applied as the text's left margin.
        textLayoutParams.leftMargin = a.getDimensionPixelOffset(
                5,
                res.getDimensionPixelOffset(
                        R.dimen.plus_one_button_icon_text_gap));
        addView(textView, textLayoutParams);

        // Called once all six indices have been read; the TypedArray must not be used after this.
        a.recycle();
    }

    /**
     * Builds the text displayed alongside the +1 icon.
     */
    @Override
    protected final CharSequence getButtonText(final PlusOneData data) {
        return PlusOneHelper.buildLabel(this.getContext(), data);
    }

    @Override
    protected final String getErrorText() {
        // Picks the offline message when networkStatus reports no connection, otherwise the
        // general error text.
        int resId = this.networkStatus.isOnline() ?
                R.string.plus_one_button_error : R.string.plus_one_offline_error;
        return getContext().getString(resId);
    }

    @Override
    protected final String getAccountUrl() {
        return getContext().getString(R.string.plus_one_button_needs_permission);
    }

    @Override
    protected final void showPendingState() {
        // Pending shows the blank off icon with the spinner visible over it.
        this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off_blank);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void showDisabled() {
        this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_disabled);
        // INVISIBLE rather than GONE keeps the spinner's space, so the icon container keeps its
        // size between states.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void showUnchecked() {
        this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off);
        this.progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    protected final void showChecked() {
        this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_on);
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void setText(final CharSequence text) {
        this.textView.setText(text);
    }

    /**
     * Binds this button to an activity and to the client used to query +1
     * data. Must be called before setUri.
     * @param activity activity with which this button is associated
     * @param plusOneClient the client to use when querying data
     */
    public final void init(final Activity activity, final PlusOneClient plusOneClient) {
        // checkNotNull's return value is assigned, so the check and the assignment happen in one
        // step.
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
        Application app = activity.getApplication();
        // The cast below relies on this check, because the authorizer and the network status both
        // come from the BaseApplication.
        Preconditions.checkArgument(app instanceof BaseApplication,
                "activity is not a compatible activity");
        final BaseApplication bApp = (BaseApplication)app;

        this.authorizer = bApp.getUserAuthorizer();
        this.networkStatus = bApp.getNetworkStatus();
        // The client is checked last, so a null client fails after activity, authorizer and
        // networkStatus have already been assigned.
        this.client = Preconditions.checkNotNull(plusOneClient, "plusOneClient cannot be null");

    }

    /**
     * Sets the URI whose +1 state is displayed by this button.
     */
    public void setUri(Uri uri) {
        // A missing activity fails here with a clear message, before start is reached.
        Preconditions.checkNotNull(uri, "uri cannot be null");
        Preconditions.checkNotNull(activity, "setUri cannot be called before init is called");
        start(activity, uri);
    }

    /**
     * Uses the single-argument authorize, while onDataReady also passes the activity; both report
     * back through this object's AuthCallback methods.
     */
    @Override
    protected final void onUriChanged() {
        // Request the user's auth; the result arrives through the callbacks below.
        this.authorizer.authorize(this);
    }

    @Override
    public final void onAuthSuccess(final UserAuth userAuth) {
        // Only the account of the UserAuth reaches the base class.
        gotUsername(userAuth.account);
    }

    @Override
    public final void onAuthCancel() {
        // Cancel is reported as having no user, so gotUsername receives null.
        gotUsername(null);
    }

    @Override
    public final void onAuthError(final Exception ex) {
        // The exception is not passed on; the error is handled the same way as a cancel.
        gotUsername(null);
    }

    @Override
    protected final void onDataReady() {
        this.authorizer.authorize(activity, this);
    }

    /**
     * Every user name, including null after a failed or cancelled auth, gets whatever controller
     * the client from init returns.
     */
    @Override
    protected final PlusOneController createController(String username) {
        // Ignoring the username.
        return this.client.getPlusOneController();
    }

    protected final void i() {
        // Intentionally left blank.
    }
}
