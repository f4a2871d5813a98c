/*
 * Hosts a single UploadController and passes it the saved-instance bundle, which is null on a
 * first launch. Unlike the other tablet activities here, it turns on no home button and defines no
 * returnToHome.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.os.Bundle;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.SingleControllerActivity;

public class UploadActivity extends SingleControllerActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final Controller createController(Bundle savedInstanceState) {
    YouTubeApplication app = (YouTubeApplication) getApplication();
    return new UploadController(app, this, new ActivityNavigator(this), savedInstanceState);
  }

}
