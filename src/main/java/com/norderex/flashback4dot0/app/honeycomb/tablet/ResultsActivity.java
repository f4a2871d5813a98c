/*
 * Hosts a single SearchResultsController for the query that queryIntent stores under "query" in
 * the extras. The home button starts HomeActivity through homeIntent.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.SingleControllerActivity;

public class ResultsActivity extends SingleControllerActivity {

  public static Intent queryIntent(Context context, String query) {
    Intent intent = new Intent(context, ResultsActivity.class);
    Bundle extras = new Bundle();
    extras.putString("query", query);
    return intent.putExtras(extras);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableHomeButton(true);
  }

  @Override
  protected final Controller createController(Bundle savedInstanceState) {
    YouTubeApplication app = (YouTubeApplication) getApplication();
    // The savedInstanceState parameter is ignored: a recreated activity passes the original launch
    // extras, and so the same query, to a new controller.
    return new SearchResultsController(app, this, new ActivityNavigator(this),
        getIntent().getExtras());
  }

  @Override
  protected final void returnToHome() {
    startActivity(HomeActivity.homeIntent(this));
  }

}
