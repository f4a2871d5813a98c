/*
 * Starts the app in Robolectric as a device launch would and captures what it shows. start() first
 * aims the app at a freshly started VideoDataServer, optionally stores a signed-in account, and
 * registers the transfer services' binders. Only then does it resolve and build the launcher
 * activity, pump the main looper, draw the decor view to a PNG and hand the view tree to
 * printTexts.
 */
package com.norderex.flashback4dot0;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norderex.flashback4dot0.app.Await;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as Android would, against the video data server stand-in, saves the
 * screen to target/start.png and prints the texts it shows. Not part of the test run; run it with
 * mvn test -Dtest=Start [-Dlauncher=tablet|phone] [-Duser.account=ann]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    VideoDataServer server = new VideoDataServer();
    YouTubeApplication app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // server.start() returns the base URI the app reads under BASE_URI_KEY; commit() writes
    // synchronously, so the URI is in place before any screen or sign-in asks for it.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    String user = System.getProperty("user.account");
    if (user != null && !user.isEmpty()) {
      Account account = new Account(server.accountOf(user), "com.google");
      AccountManager accounts = AccountManager.get(app);
      shadowOf(accounts).addAccount(account);
      // The token is stored under the "video_data" type, the same auth-token type the UserAuth
      // below carries.
      accounts.setAuthToken(account, "video_data", server.tokenOf(user));
      // What the app's sign-in stores: the account, and its profile's username unless it has no channel yet.
      UserProfile signedIn = (UserProfile) Await.result(callback -> app.getGDataApi().fetchUserProfile(
          new UserAuth(account.name, null, server.tokenOf(user), "video_data"), callback));
      app.getPreferences().edit().putString("user_account", account.name)
          .putString("user_username", signedIn.isLightweight ? null : signedIn.username).commit();
    }

    // Robolectric binds services only to binders it is given: give it the app's bound services.
    for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
        com.norderex.flashback4dot0.core.transfer.DownloadService.class,
        com.norderex.flashback4dot0.core.transfer.UploadService.class)) {
      // Each service is created and its onBind(null) binder is registered for that exact intent
      // and component, so the app's bindService calls get a live binder.
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new android.content.ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }

    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
    // With no launcher property the shell is ".tablet."; with -Dlauncher=phone it is ".phone.",
    // which matches a class in a package such as app.honeycomb.phone.
    String shell = "." + System.getProperty("launcher", "tablet") + ".";
    // Each shell in its own device's configuration: a phone held upright, a tablet on its side.
    RuntimeEnvironment.setQualifiers(shell.equals(".phone.") ? "normal-port" : "xlarge-land");
    ResolveInfo launcher = null;
    // Every launcher is checked and the last one whose name contains the shell is kept.
    for (ResolveInfo info : launchers) {
      if (info.activityInfo.name.contains(shell)) {
        launcher = info;
      }
    }
    main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
    Activity activity = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    // 100 rounds of 50 ms give the main looper 5 s of clock time, while the 20 ms real sleeps,
    // about 2 s in all, let the app's background threads finish and post their results.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }

    View root = activity.getWindow().getDecorView();
    // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out still
    // yields a 1x1 image.
    Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    File png = new File("target/start.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("start: " + launcher.activityInfo.name + " -> " + png.getAbsolutePath());
    printTexts(root);
    server.stop();
  }

  /**
   * Walks the tree depth first and prints each non-empty text; a view that is not VISIBLE returns
   * at once, so nothing beneath a hidden or gone group is printed.
   */
  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
