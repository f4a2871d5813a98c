package com.norderex.flashback4dot0.coreicecream;

import android.os.Bundle;

/**
 * Shows the one Controller made by createController, added in onCreate. The home button calls
 * returnToHome.
 */
public abstract class SingleControllerActivity extends ControllerActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addController(this.createController(savedInstanceState), savedInstanceState);
   }

   /**
    * Called once from onCreate, with the saved state (null on a fresh start).
    */
   protected abstract Controller createController(Bundle savedInstanceState);

   @Override
   protected void onHomePressed() {
      this.returnToHome();
   }

   /**
    * Does nothing unless overridden.
    */
   protected void returnToHome() {
   }
}
