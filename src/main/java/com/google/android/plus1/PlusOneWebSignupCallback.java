package com.google.android.plus1;

import android.app.Activity;
import android.net.Uri;

import com.google.android.plus1.signup.WebSignupCallback;

final class PlusOneWebSignupCallback
  implements WebSignupCallback
{
  final BasePlusOneWebSignupActivity activity;

  private PlusOneWebSignupCallback(BasePlusOneWebSignupActivity paramBasePlusOneWebSignupActivity)
  {
    this.activity = paramBasePlusOneWebSignupActivity;
  }

  PlusOneWebSignupCallback(BasePlusOneWebSignupActivity paramBasePlusOneWebSignupActivity, byte paramByte)
  {
    this(paramBasePlusOneWebSignupActivity);
  }

  @Override
  public final Activity getActivity()
  {
    return this.activity;
  }

  @Override
  public final void onSignupResult(Uri paramUri, Exception paramException)
  {
    // clearRetained runs on every result, before either branch.
    BasePlusOneWebSignupActivity.clearRetained(this.activity, null);
    // A URI means success even if an exception is also given. With neither, the activity stays
    // open.
    if (paramUri != null)
    {
      this.activity.onSignupConfirmed(paramUri);
      return;
    }
    if (paramException != null)
    {
      this.activity.dismissProgress();
      this.activity.finish();
    }
  }
}
