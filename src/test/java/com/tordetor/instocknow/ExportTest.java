/*
 * Tests of the CSV exports and the privacy link. Exports are shared as CONTENT_URI plus a file
 * name, and the text read through that URI must equal the file in the files dir. The database
 * export must import back to the same text. Each test starts MainActivity after the first database
 * build, with external storage mounted.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private MainActivity main;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = DatabaseTest.firstStart().get();
    }

    /** Checks the shared file's URI and that it reads back as the file written; returns its text. */
    private String shared(String name) throws Exception {
        Intent send = InventoryViewTest.chosen();
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the CSV provider's prefix followed by the file name.
        assertEquals("content://com.tordetor.instocknow.csvprovider/" + name, uri.toString());
        String text = Files.readString(new File(main.getFilesDir(), name).toPath());
        // Reading through the content URI must give the same bytes as the file itself.
        assertEquals(text, new String(InventoryViewTest.read(uri), StandardCharsets.UTF_8));
        return text;
    }

    @Test
    public void exportInventoryWritesTheChosenDay() throws Exception {
        InventoryViewTest.seed("Tape, \"clear\"", "03-07-2026", 3);
        // The arguments 2026, 2, 7 name the seeded day 03-07-2026, with months counted from zero.
        InventoryViewTest.chooseDate(main, R.id.export_inventory, 2026, 2, 7);

        // A field with a comma or quote is wrapped in quotes and its inner quotes are doubled, so
        // Tape, "clear" becomes "Tape, ""clear""".
        assertEquals("Quantity,UPC Code,Name,Category,Department\n"
                + "3,111111111117,\"Tape, \"\"clear\"\"\",Office,Supplies\n", shared("Inventory.csv"));
    }

    @Test
    public void exportedDatabaseImportsAgainUnchanged() throws Exception {
        try (Realm realm = Realm.getDefaultInstance()) {
            BarcodeObject milk = realm.where(BarcodeObject.class).equalTo("barcode", "012345678905").findFirst();
            realm.executeTransaction(r -> milk.realmSet$name("Milk, \"whole\""));
        }
        shadowOf(main).clickMenuItem(R.id.export_database);
        String export = shared("InStockNow_database.csv");
        // The export has six lines: the header and one line per product built at first start.
        assertEquals(6, export.split("\n").length);
        assertEquals("UPC Code,Name,Category,Department", export.split("\n")[0]);
        // The barcode is always quoted, and the name is quoted because it holds a comma and
        // quotes.
        assertEquals("\"012345678905\",\"Milk, \"\"whole\"\"\",Dairy,Grocery", export.split("\n")[1]);

        try (Realm realm = Realm.getDefaultInstance()) {
            BarcodeObject milk = realm.where(BarcodeObject.class).equalTo("barcode", "012345678905").findFirst();
            // The name is changed so the re-import has something to restore.
            realm.executeTransaction(r -> milk.realmSet$name("Changed"));
        }
        File copy = new File(main.getCacheDir(), "copy.csv");
        Files.writeString(copy.toPath(), export);
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(copy), "text/csv")).setup();
        // Waits until the import has rewritten the changed name.
        Idle.until(() -> !"Changed".equals(DatabaseTest.product("012345678905").realmGet$name()));

        shadowOf(main).clickMenuItem(R.id.export_database);
        // Exporting after the import gives the same text, so the export and import round-trip.
        assertEquals(export, shared("InStockNow_database.csv"));
    }

    @Test
    public void privacyOpensThePolicyInAChooser() {
        shadowOf(main).clickMenuItem(R.id.privacy);
        Intent view = InventoryViewTest.chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The policy opens as a view of the privacy page's address.
        assertEquals("https://www.vendor.example/privacy/privacy_policy.html", view.getDataString());
    }
}
