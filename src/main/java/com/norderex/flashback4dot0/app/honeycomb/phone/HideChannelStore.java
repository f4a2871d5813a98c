package com.norderex.flashback4dot0.app.honeycomb.phone;

/**
 * Task that unselects the channel store in the guide.
 *
 */
final class HideChannelStore implements Task {

  private final HomeActivity activity;

  HideChannelStore(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void execute() {
    // Passing false deselects. The tag is matched by this exact string.
    activity.guideLayer.selectTag("CHANNEL_STORE", false);
  }
}
