/*
 * Prints the start-up state of the manifest's launcher activity instead of asserting it. The state
 * is printed once right after create and again after resume, once the first toast appears.
 */
package com.tordetor.instocknow;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does (README: mvn -q test -Dtest=StartApp): the launcher intent of the
 * manifest, with InStockNowApp already created, then prints what the first screen shows once the
 * first-run database build has finished. Surefire's default names do not match it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tordetor.instocknow");
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity, which stops the run before anything is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Only create runs here, so the lines printed next show the screen before start and
        // resume, while the loading dialog may still be up.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        Activity activity = controller.get();
        Button scan = activity.findViewById(R.id.scanitem);
        System.out.println("While loading: Scan enabled: " + scan.isEnabled()
                + ", loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        controller.start().resume().visible();
        // Waits up to Idle's ten seconds, failing on timeout, for the first toast; the remaining
        // lines describe the screen from that point on.
        Idle.until(() -> ShadowToast.getLatestToast() != null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Scan enabled: " + scan.isEnabled());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The result tells whether Android would display the menu; the item titles below are
        // printed either way.
        boolean shown = activity.onPrepareOptionsMenu(menu);
        System.out.print("Options menu (" + (shown ? "opens" : "does not open") + "):");
        for (int i = 0; i < menu.size(); i++) {
            System.out.print(" [" + menu.getItem(i).getTitle() + "]");
        }
        System.out.println();
    }
}
