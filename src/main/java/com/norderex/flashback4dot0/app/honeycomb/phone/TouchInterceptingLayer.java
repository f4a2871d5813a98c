/*
 * Wraps a layer's content in a layout with an overlay view that catches touches while the layer is
 * unfocused. Gaining focus hides the overlay, and losing focus shows it above its siblings.
 * Subclasses inflate into getView(), and setTouchClickListener sets what a tap on the overlay
 * does.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.LayoutInflater;
import android.view.View;

import com.norderex.flashback4dot0.R;

public class TouchInterceptingLayer extends BaseLayer {
   private final View contentView;
   private final View touchInterceptView;

   public TouchInterceptingLayer(YouTubeActivity activity) {
      super(activity);
      this.contentView = LayoutInflater.from(activity).inflate(R.layout.content_layer, null);
      this.touchInterceptView = this.contentView.findViewById(R.id.touch_intercepting_view);
   }

   @Override
   public final View getView() {
      return this.contentView;
   }

   @Override
   public void onFocused() {
      super.onFocused();
      this.touchInterceptView.setVisibility(View.GONE);
   }

   @Override
   public void onUnfocused() {
      super.onUnfocused();
      this.touchInterceptView.setVisibility(View.VISIBLE);
      // bringToFront raises the overlay above views added to the same parent after it.
      this.touchInterceptView.bringToFront();
   }

   public final void setTouchClickListener(View.OnClickListener listener) {
      this.touchInterceptView.setOnClickListener(listener);
   }
}
