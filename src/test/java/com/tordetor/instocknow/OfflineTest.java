/*
 * Checks start-up with no active network: MainActivity must show exactly one dialog titled Network
 * Error, still showing, and its options menu must refuse to open.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void offlineWarnsAndKeepsTheMenuClosed() {
        // A null active network makes ConnectivityManager report no connection during
        // MainActivity's start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = DatabaseTest.firstStart().get();

        List<Dialog> warnings = ShadowDialog.getShownDialogs().stream()
                .filter(d -> "Network Error".equals(String.valueOf(shadowOf(d).getTitle()))).toList();
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).isShowing());

        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Returning false from onPrepareOptionsMenu keeps Android from displaying the menu.
        assertFalse(main.onPrepareOptionsMenu(menu));
    }
}
