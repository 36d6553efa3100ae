/*
 * Robolectric tests of the inventory snapshot screen. seed writes a product and its count for one
 * day into the default Realm. snapshot picks that day from MainActivity's menu and starts
 * InventoryViewActivity with the intent MainActivity sent. The tests then check three results: the
 * HTML given to the WebView, the dialog for a day with no inventory, and the PNG shared through a
 * content provider. Idle keeps the main looper running while the screen's background work
 * finishes.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InventoryViewTest {
    /**
     * Both rows written by seed carry this barcode, which ties the count to the product whose name
     * the snapshot test expects beside it.
     */
    static final String CODE = "111111111117";

    /** Stores a product and its count for a day. */
    static void seed(String name, String date, int quantity) {
        BarcodeObject product = new BarcodeObject();
        product.setBarcode(CODE);
        product.setName(name);
        product.setCat("Office");
        product.setDept("Supplies");
        InventoryObject count = new InventoryObject();
        count.realmSet$barcode(CODE);
        count.realmSet$date(date);
        count.realmSet$quantity(quantity);
        // Both rows go in one transaction, and the try block closes this Realm instance once the
        // transaction is committed.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.insertOrUpdate(product);
                r.insertOrUpdate(count);
            });
        }
    }

    /** Chooses a menu item that asks for a date, and picks that date. */
    static void chooseDate(MainActivity main, int item, int year, int month, int day) {
        shadowOf(main).clickMenuItem(item);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle.until runs the main looper once before it checks the condition, so a condition that
        // is already true still lets the picker's callback and anything it posted run before this
        // returns.
        Idle.until(() -> true);
    }

    /** The intent that the chooser last started carries. */
    static Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity; the chooser must be the oldest one not yet read.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Reads all the bytes the content resolver serves at the URI, so the share test can compare
     * them with the file on disk.
     */
    static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    static InventoryViewActivity snapshot(MainActivity main, int year, int month, int day) {
        chooseDate(main, R.id.inventory_snapshot, year, month, day);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InventoryViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so the screen is
        // live before the test looks at its WebView.
        return Robolectric.buildActivity(InventoryViewActivity.class, intent).setup().get();
    }

    @Test
    public void snapshotShowsTheChosenDaysInventory() {
        MainActivity main = DatabaseTest.firstStart().get();
        // The name holds &, <, > for HTML escaping and # and % for the data: URL, which must be
        // encoded or base64 to keep them.
        seed("Tape & <Glue> #2, 50% off", "03-07-2026", 3);
        // DatePickerDialog counts months from zero, so month 2 is March and this picks the seeded
        // date 03-07-2026.
        InventoryViewActivity activity = snapshot(main, 2026, 2, 7);
        WebView webView = activity.findViewById(R.id.webview);

        Idle.until(() -> shadowOf(webView).getLastLoadData() != null);
        // The page as a WebView reads loadData's data: URL, which is base64 or else URL-encoded.
        ShadowWebView.LoadData load = shadowOf(webView).getLastLoadData();
        String page = "base64".equals(load.encoding)
                ? new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.parse("data:," + load.data).getSchemeSpecificPart();
        // Expects &, < and > as HTML entities, # and % unchanged after decoding, and the seeded
        // quantity 3 in the first cell.
        assertTrue(page.contains("<tr><td>3</td><td>Tape &amp; &lt;Glue&gt; #2, 50% off</td></tr>"));
    }

    @Test
    public void dateWithoutInventoryShowsDialogThatClosesTheScreen() {
        // Nothing is seeded and MainActivity is never started, so the day 01-01-2000 has no count
        // for the screen to show.
        InventoryViewActivity activity = Robolectric.buildActivity(InventoryViewActivity.class,
                new Intent().putExtra("INV_DATE", "01-01-2000")).setup().get();

        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No inventory", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(activity::isFinishing);
    }

    @Test
    public void shareSendsThePictureThroughImageProvider() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = DatabaseTest.firstStart().get();
        seed("Tape", "03-07-2026", 3);
        InventoryViewActivity activity = snapshot(main, 2026, 2, 7);
        WebView webView = activity.findViewById(R.id.webview);
        Idle.until(() -> shadowOf(webView).getLastLoadData() != null);
        // Robolectric's WebView has no renderer, which sets its frame: give it its parent's size.
        View parent = (View) webView.getParent();
        ReflectionHelpers.setField(webView, "mRight", parent.getWidth());
        ReflectionHelpers.setField(webView, "mBottom", parent.getHeight());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tordetor.instocknow.imageprovider/InStock_Now.png", uri.toString());
        File png = new File(activity.getFilesDir(), "InStock_Now.png");
        // The bytes the image provider serves at this URI must equal the file in the app's files
        // directory, and that file must not be empty.
        assertArrayEquals(Files.readAllBytes(png.toPath()), read(uri));
        assertTrue(png.length() > 0);
    }
}
