/*
 * Tests of DetailViewActivity opened with a "UPC_CODE" extra. For an unknown barcode, the add
 * button stores a new product from the edited fields. For a known one, the fields are prefilled
 * and each add increments today's InventoryObject count while saving edits to the product.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {
    static final String CODE = "036000291452";

    static DetailViewActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class)
                .putExtra("UPC_CODE", code);
        return Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
    }

    static void add(DetailViewActivity activity) {
        activity.findViewById(R.id.addbutton).performClick();
        // Adding closes the screen, so finishing marks that the save has run.
        Idle.until(activity::isFinishing);
    }

    static String text(DetailViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newBarcodeIsAddedToTheDatabase() {
        DetailViewActivity activity = open(CODE);
        assertEquals(CODE, text(activity, R.id.barcodevalue));
        assertEquals(activity.getString(R.string.adddatabase), text(activity, R.id.addbutton));
        ((TextView) activity.findViewById(R.id.itemnametext)).setText("Paper Towels");
        ((TextView) activity.findViewById(R.id.itemcategorytext)).setText("Paper Goods");
        ((TextView) activity.findViewById(R.id.itemdepartmenttext)).setText("Household");
        add(activity);

        BarcodeObject product = DatabaseTest.product(CODE);
        assertEquals("Paper Towels", product.realmGet$name());
        assertEquals("Paper Goods", product.realmGet$category());
        assertEquals("Household", product.realmGet$department());
    }

    @Test
    public void knownBarcodeCountsTodaysStockAndSavesEdits() {
        // The product is stored before the screen opens, so the screen treats the barcode as
        // known.
        BarcodeObject seed = new BarcodeObject();
        seed.setBarcode(CODE);
        seed.setName("Paper Towels");
        seed.setCat("Paper Goods");
        seed.setDept("Household");
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(seed));
        }

        DetailViewActivity first = open(CODE);
        assertEquals("Paper Towels", text(first, R.id.itemnametext));
        assertEquals("Household", text(first, R.id.itemdepartmenttext));
        Button button = first.findViewById(R.id.addbutton);
        assertEquals(first.getString(R.string.addinventory), button.getText().toString());
        add(first);
        DetailViewActivity second = open(CODE);
        ((TextView) second.findViewById(R.id.itemnametext)).setText("Paper Towels 8 pk");
        add(second);

        // Inventory rows are keyed by the day in MM-dd-yyyy form, for example "03-07-2026".
        String today = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
        try (Realm realm = Realm.getDefaultInstance()) {
            InventoryObject count = realm.where(InventoryObject.class).equalTo("date", today)
                    .and().equalTo("barcode", CODE).findFirst();
            // Two adds on one day give a single row with quantity 2, not two rows.
            assertEquals(2, count.realmGet$quantity());
            assertEquals(1, realm.where(InventoryObject.class).findAll().size());
        }
        assertEquals("Paper Towels 8 pk", DatabaseTest.product(CODE).realmGet$name());
        assertTrue(second.isFinishing());
    }
}
