/*
 * Links the web signup flow to its activity: retained state is cleared first, then a returned URI
 * confirms signup, or an error dismisses progress and closes the activity.
 */
package com.google.android.plus1;

import android.app.Activity;
import android.net.Uri;

import com.google.android.plus1.signup.WebSignupCallback;

final class PlusOneWebSignupCallback
  implements WebSignupCallback
{
  final BasePlusOneWebSignupActivity activity;

  PlusOneWebSignupCallback(BasePlusOneWebSignupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final Activity getActivity()
  {
    return this.activity;
  }

  @Override
  public final void onSignupResult(Uri uri, Exception error)
  {
    // clearRetained runs on every result, before either branch.
    BasePlusOneWebSignupActivity.clearRetained(this.activity, null);
    if (uri != null)
    {
      this.activity.onSignupConfirmed(uri);
      return;
    }
    // With neither a URI nor an error, nothing happens beyond the clearing above.
    if (error != null)
    {
      this.activity.dismissProgress();
      this.activity.finish();
    }
  }
}
