/*
 * Supplies the guide's account row as one inflated view, reused for every position it is asked
 * for. When a UserAuth is given, the constructor requests that user's profile, which arrives in
 * onResult, is stored, and is bound into the row. getViewAt binds again on every call, so the row
 * shows both the fetched profile and the guide's current selection. The row is highlighted when
 * the guide's selectedTag equals "ACCOUNT".
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.AnimatedImageRenderer;
import com.norderex.flashback4dot0.app.adapter.ItemViewSource;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * An ItemViewSource for account information.
 */
final class AccountGuideItem implements ItemViewSource, Callback {
  final GuideLayer guideLayer;
  private final View itemView;
  private final TextView titleView;
  UserProfile userProfile;
  private final AnimatedImageRenderer thumbnailBinder;
  /**
   * Last position passed to getViewAt, which bindProfile hands to the thumbnail binder; it stays 0
   * until the first getViewAt.
   */
  private int position;

  public AccountGuideItem(GuideLayer guideLayer, Context context, UserAuth userAuth) {
    this.guideLayer = guideLayer;
    itemView = guideLayer.inflater.inflate(R.layout.guide_item, null);
    titleView = (TextView) itemView.findViewById(R.id.title);
    ((ViewGroup) itemView.findViewById(R.id.thumbnail_layout))
        .setBackgroundResource(R.drawable.bg_avatar);
    thumbnailBinder = new ThumbnailHolder(this, context, itemView, R.id.thumbnail, guideLayer);
    // Without a UserAuth no profile is requested, so userProfile stays null and bindProfile never
    // sets a username or thumbnail.
    if (userAuth != null) {
      guideLayer.dataService.fetchUserProfile(userAuth,
          MainThreadCallback.create(guideLayer.activity, this));
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public View getViewAt(int position) {
    this.position = position;
    if (this.guideLayer.userAuth != null) {
      // While signed in, the title is blanked first, so the row stays empty until onResult
      // supplies a profile and binds it.
      titleView.setText(null);
      bindProfile();
    } else {
      titleView.setText(R.string.menu_sign_in);
    }
    return itemView;
  }

  @Override
  public void onResult(Object request, Object result) {
    this.userProfile = (UserProfile) result;
    bindProfile();
  }

  private void bindProfile() {
    boolean selected = TextUtils.equals(this.guideLayer.selectedTag, "ACCOUNT");
    itemView.setBackgroundResource(
        selected ?
            R.drawable.bg_drawer_selected :
            R.drawable.bg_drawer_normal);
    // The selected row uses the default typeface and the other rows use the configured one, the
    // same rule as GuideLayer.bindGuideItem.
    titleView.setTypeface(selected ? Typeface.DEFAULT : this.guideLayer.fontProvider.getTypeface());
    if (this.userProfile != null) {
      titleView.setText(this.userProfile.displayUsername);
      thumbnailBinder.bind(position, null);
    }
  }

  @Override
  public void onError(Object request, Exception error) {

  }
}
