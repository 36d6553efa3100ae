/*
 * Tests of the product database. One test covers its first build at launch, one a CSV import
 * opened with ACTION_VIEW, and one the failure message broadcast when a file can't be read. The
 * helpers launch and firstStart are shared by the other test classes.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * MainActivity as the launcher starts it in a new process, whose LocalBroadcastManager does not
     * hold the receivers of earlier tests' activities.
     */
    static ActivityController<MainActivity> launch() {
        try {
            // Clearing the static singleton through reflection makes the next getInstance create a
            // new manager with no receivers.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the test fails rather than running with stale
            // receivers.
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The first start, once the product database is built. */
    static ActivityController<MainActivity> firstStart() {
        ActivityController<MainActivity> controller = launch().setup();
        // The toast is the signal that the build has ended.
        Idle.until(() -> ShadowToast.getLatestToast() != null);
        return controller;
    }

    static BarcodeObject product(String barcode) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Looks up by primary key; yields null when no product has the barcode.
            return realm.where(BarcodeObject.class).equalTo("barcode", barcode).findFirst();
        }
    }

    @Test
    public void firstRunBuildsTheProductDatabase() {
        // Only create() is run, so the state before start can be checked: the scan button is
        // disabled and a loading dialog is shown.
        ActivityController<MainActivity> controller = launch().create();
        Button scan = controller.get().findViewById(R.id.scanitem);
        assertFalse(scan.isEnabled());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        controller.start().resume().visible();
        Idle.until(() -> ShadowToast.getLatestToast() != null);
        assertFalse(loading.isShowing());
        assertEquals(context.getString(R.string.database_success), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isEnabled());
        // The bundled list is stored, but its header row ("UPC Code") is not stored as a product.
        assertEquals("Whole Milk 1 gal", product("012345678905").realmGet$name());
        assertEquals("Hardware", product("087692004912").realmGet$department());
        assertNull(product("UPC Code"));
    }

    @Test
    public void importedCsvUpdatesAndAddsProductsAndSkipsOtherRows() throws Exception {
        firstStart();
        File csv = new File(context.getCacheDir(), "import.csv");
        // The first row's quoted barcode matches stored milk and updates its name. The five-field
        // row is kept with its first four fields. The row with a non-digit code and the
        // three-field row are skipped.
        Files.writeString(csv.toPath(), "UPC Code,Name,Category,Department\n"
                + "\"012345678905\",Skim Milk,Dairy,Grocery\n"
                + "111111111117,Tape,Office,Supplies,extra\n"
                + "12A45,Not a code,X,Y\n"
                + "222222222224,Short row,Z\n");
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(csv), "text/csv")).setup();

        // Waits for a product that only the import adds, then checks all four rows.
        Idle.until(() -> product("111111111117") != null);
        assertEquals("Skim Milk", product("012345678905").realmGet$name());
        assertEquals("Supplies", product("111111111117").realmGet$department());
        assertNull(product("12A45"));
        assertNull(product("222222222224"));
    }

    @Test
    public void unreadableFileReportsFailure() {
        List<String> messages = new ArrayList<>();
        // The receiver is registered before parsing so the "parsed-file" broadcast is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("parsed-file"));
        // The file was never created in the cache dir, so reading it fails.
        new ParseCSVFile(context).parseFile(Uri.fromFile(new File(context.getCacheDir(), "none.csv")),
                R.raw.upc);
        Idle.until(() -> !messages.isEmpty());
        // Exactly one message, "failed", is broadcast.
        assertEquals(List.of("failed"), messages);
    }
}
