/*
 * A mutable holder whose flow stays null until one is set.
 */
package com.google.android.plus1;

import com.google.android.plus1.signup.SignupFlow;

/**
 * What a sign-up activity keeps across a configuration change: the flow under way.
 */
final class SignupRetainedState
{
  SignupFlow flow;
}
