/*
 * Adds a comment box as a header of a PagedListView, loads a video's comments into the list, and
 * posts new comments after the user signs in. A click on the post button, or on the text field in
 * dialog mode, sets a waiting hint and starts the sign-in prompt. On success the comment is posted
 * straight from the header field, or the activity is asked to show a dialog whose post button
 * calls back into postComment. Posting uses the stored video and UserAuth, and the server's reply
 * arrives on the main thread and is inserted at the top of the list. The default hint is restored
 * on cancel, on error, on a too-short comment and on a reply.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.SignInPrompter;
import com.norderex.flashback4dot0.app.adapter.CommentListAdapter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Comment;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Encapsulates the posting of comments on a user's behalf.
 */
public final class CommentPoster implements View.OnClickListener, AuthCallback,
		Callback {

	final Activity activity;
	private final GDataApi gdataClient;
	private final CommentListAdapter commentAdapter;
	private final SignInPrompter authorizer;
	private final AppSettings config;
	private final GDataListLoader listAdapter;
	private final Analytics analytics;
	private final ErrorHandler errorHelper;
	private final PagedListView pagedListView;
	private final View header;
	private final ImageButton postButton;
	private final EditText commentEdit;
	/**
	 * The hint read from the inflated layout; it is put back after the temporary waiting hint.
	 */
	private final CharSequence defaultHint;
	private final GDataRequestFactory requestFactory;
	/**
	 * Fixed at construction; it decides whether a successful sign-in opens a dialog or posts the
	 * header field directly.
	 */
	private final boolean useDialog;

	/**
	 * Set by setVideo and onAuthSuccess. postComment reads both, so posting relies on a bound
	 * video and a completed sign-in.
	 */
	private Video video;
	private UserAuth userAuth;

	public CommentPoster(Activity activity, PagedListView pagedListView,
			GDataApi gdataClient, SignInPrompter authorizer,
			AppSettings config, Analytics analytics,
			ErrorHandler errorHelper, boolean commentsAsDialog) {

		this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
		this.gdataClient = Preconditions.checkNotNull(gdataClient,
				"gdataClient cannot be null");
		this.authorizer = Preconditions.checkNotNull(authorizer,
				"youTubeAuthorizer cannot be null");
		this.config = Preconditions.checkNotNull(config, "config cannot be null");
		this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
		this.errorHelper = Preconditions.checkNotNull(errorHelper,
				"errorHelper cannot be null");

		this.pagedListView = pagedListView;
		requestFactory = gdataClient.getRequestFactory();
		this.useDialog = commentsAsDialog;

		LayoutInflater inflater = activity.getLayoutInflater();
		// The layout variant depends on Util.useS2Layout(). The header is inflated with the list
		// as parent for its layout params but not attached, because addHeader attaches it below.
		header = inflater.inflate(
				Util.useS2Layout() ? R.layout.s2_add_comment_header
						: R.layout.add_comment_header, pagedListView, false);

		commentEdit = (EditText) header
				.findViewById(R.id.add_comment_edit_text);
		defaultHint = commentEdit.getHint();
		// In dialog mode the text field itself triggers sign-in and postButton stays null.
		// Otherwise the post button is the trigger.
		if (commentsAsDialog) {
			commentEdit.setOnClickListener(this);
			postButton = null;
		} else {
			postButton = (ImageButton) header
					.findViewById(R.id.add_comment_post);
			postButton.setOnClickListener(this);
		}

		pagedListView.addHeader(header);

		commentAdapter = new CommentListAdapter(activity);
		// The loader fills commentAdapter from the client's comment queue; setVideo tells it what
		// to load or clear.
		listAdapter = new GDataListLoader(activity, pagedListView,
				commentAdapter, gdataClient.getCommentQueue(), errorHelper);
	}

	public void clearVideo() {
		setVideo(null);
	}

	/**
	 * A null video clears the list and hides the header. A video without a commentsUri hides the
	 * header and shows a comments-disabled message instead of loading anything.
	 */
	public void setVideo(Video video) {
		this.video = video;
		if (video != null) {
			if (video.commentsUri != null) {
				// update comment state
				header.setVisibility(View.VISIBLE);
				// Clears any waiting hint left over from the previous video.
				setHintText(defaultHint);

				GDataRequest commentRequest = requestFactory
						.createCommentsRequest(video.commentsUri);
				// Loads a single comments-feed request built from this video's commentsUri.
				listAdapter.load(new GDataRequest[] {commentRequest});
			} else {
				header.setVisibility(View.GONE);
				pagedListView.showMessage(activity.getString(
						R.string.comments_disabled));
			}

		} else {
			header.setVisibility(View.GONE);
			listAdapter.clear();
		}
	}

	/**
	 * Builds a new dialog around a freshly inflated EditText. The post, cancel and show listeners
	 * all share that EditText, so the text typed there is what postComment receives.
	 */
	public Dialog createCommentDialog() {

		EditText editText = (EditText) activity.getLayoutInflater().inflate(
				R.layout.add_comment_dialog, null, false);

		AlertDialog commentDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.comment_dialog_title)
				.setPositiveButton(activity.getString(R.string.comment_post_button),
						new PostClickListener(this, editText))
				.setNegativeButton(activity.getString(android.R.string.cancel),
						new CancelClickListener(this, editText)).create();
		// Uses the text field as the dialog body, with 5-pixel spacing on each side.
		commentDialog.setView(editText, 5, 5, 5, 5);
		commentDialog.setOnShowListener(new DialogShowListener(this, editText));

		return commentDialog;
	}

	@Override
	public void onClick(View view) {
		// The waiting hint stays until the prompt reports back through onAuthSuccess, onAuthCancel
		// or onAuthError.
		setHintText(activity.getString(R.string.comment_hint_wait));
		authorizer.prompt(activity, this,
				R.string.create_username_to_post_comment_message,
				config.getAccount());
	}

	@Override
	public void onAuthSuccess(UserAuth userauth) {
		// Kept so that postComment can send the comment with these credentials.
		userAuth = userauth;
		if (useDialog) {
			// In dialog mode the hint is reset at once, because the text is typed in the dialog
			// rather than in the header field.
			activity.showDialog(1000);
			setHintText(defaultHint);
		} else {
			postComment(commentEdit);
		}
	}

	@Override
	public void onAuthCancel() {
		setHintText(defaultHint);
	}

	@Override
	public void onAuthError(Exception exception) {
		setHintText(defaultHint);
		errorHelper.handleError(exception);
	}

	/**
	 * Trims the text and requires at least two characters. For example, " a " trims to "a" (length
	 * 1) and is rejected, while "ok" is sent. The reply comes back to onResult or onError through
	 * MainThreadCallback on the activity's thread.
	 */
	void postComment(EditText editText) {
	    String comment = editText.getText().toString().trim();
		if (comment.length() >= 2) {
			analytics.trackEvent("Comment");
			gdataClient.postComment(video.commentsUri, userAuth, comment,
					MainThreadCallback.create(activity, this));
			// The field is cleared and unfocused right after the request starts, then the keyboard
			// is hidden using the field's window token.
			editText.setText(null);
			editText.clearFocus();

			// Close the "soft" keyboard.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			errorHelper.showError(R.string.comment_too_short);
			setHintText(defaultHint);
			// Leaves the trimmed text in the field to be edited.
			editText.setText(comment);
		}

	}

	@Override
	public void onResult(Object request, Object result) {
		// The result is cast to Comment. Inserting it at position 0 shows the new comment first
		// without reloading the list.
		Comment comment = (Comment) result;
		Util.showToast(activity, R.string.comment_done, Toast.LENGTH_SHORT);
		commentAdapter.insertItem(0, comment);
		setHintText(defaultHint);
	}

	@Override
	public void onError(Object request, Exception exception) {
		// An HTTP 403 gets its own message; any other failure, including a null exception, gets
		// the generic one.
		if (exception != null && ErrorHandler.isHttpError(exception, 403)) {
			errorHelper.showError(R.string.error_posting_comment_now);
		} else {
			errorHelper.showError(R.string.error_posting_comment);
		}
		setHintText(defaultHint);
	}

	/**
	 * Changes only the header field's hint; the dialog's EditText is not touched.
	 */
	private void setHintText(CharSequence text) {
		commentEdit.setHint(text);
	}
}
