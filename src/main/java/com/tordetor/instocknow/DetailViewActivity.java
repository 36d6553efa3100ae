/*
 * Shows a scanned barcode passed in the "UPC_CODE" extra and lets the user either register it or
 * count it. onCreate looks the code up in the default Realm and picks a mode. If a BarcodeObject
 * exists, the fields are prefilled and the button adds one unit to today's InventoryObject and
 * writes back any edited name, category or department. Otherwise the button creates a new
 * BarcodeObject from the typed fields. detailpageUseage carries the chosen mode from onCreate to
 * the click handler. Saves run on a single background thread and close the screen afterwards.
 */
package com.tordetor.instocknow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetailViewActivity extends Activity {
    /**
     * Mode values for detailpageUseage; the click handler only tests for INVENTORY, so any other
     * value takes the new-barcode path.
     */
    private static final int DATABASE = 10;
    private static final int INVENTORY = 20;
    private boolean removeAdsPurchased;
    /**
     * Written once in onCreate on the UI thread and read later on the executor thread; it stays 0
     * if the lookup throws.
     */
    int detailpageUseage;
    /**
     * One thread, so saves run in the order of taps; a second tap in inventory mode finds the
     * record the first tap made and raises its quantity again.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_activity);
        // requireNonNull throws if the intent has no extras at all; a missing "UPC_CODE" key still
        // yields null here.
        String barcode_text = Objects.requireNonNull(getIntent().getExtras()).getString("UPC_CODE");
        SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        // Read here because onStart, which runs after onCreate, uses this flag to decide whether
        // to show the interstitial.
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
        TextView barcodeTextView = findViewById(R.id.barcodevalue);
        barcodeTextView.setText(barcode_text);

        Button addButton = findViewById(R.id.addbutton);
        final TextView nameText = findViewById(R.id.itemnametext);
        final TextView categoryText = findViewById(R.id.itemcategorytext);
        final TextView departmentText = findViewById(R.id.itemdepartmenttext);
        // Pressing Done on the last field moves focus to the add button and closes the keyboard;
        // returning true consumes the action so the IME does nothing further.
        departmentText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addButton.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                        (getCurrentFocus().getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // Detect if user scanned barcode already
        try (Realm realm = Realm.getDefaultInstance()) {
            // This query runs on the UI thread, which the app's Realm configuration permits. If
            // opening Realm or the query throws, the empty catch leaves detailpageUseage at 0 and
            // the screen behaves as for a new barcode.
            BarcodeObject barcode = realm.where(BarcodeObject.class).equalTo("barcode", barcode_text).
                    findFirst();
            if (barcode != null) {
                final Window window = getWindow();
                // The keyboard stays hidden because the fields are already filled and the button
                // takes focus for a quick tap.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                detailpageUseage = INVENTORY;
                // Set the text in edit fields.
                nameText.setText(barcode.realmGet$name());
                categoryText.setText(barcode.realmGet$category());
                departmentText.setText(barcode.realmGet$department());
                addButton.setText(R.string.addinventory);
                addButton.requestFocus();
            } else {
                detailpageUseage = DATABASE;
                addButton.setText(R.string.adddatabase);
                nameText.requestFocus();
                // The keyboard request is delayed 200 ms so it runs after the name field has been
                // laid out and given focus.
                nameText.postDelayed(() -> ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).
                        showSoftInput(nameText, 0), 200);
            }
        } catch (Exception ignored) {}
        // Month-day-year text with two-digit month and day; it keys inventory records by day and
        // is fixed when the screen opens, not when the button is pressed.
        final String invDate = new SimpleDateFormat("MM-dd-yyyy").format(new Date());

        addButton.setOnClickListener(view -> {
            // The field text is read inside the transactions on the executor thread, so it
            // reflects the fields at save time.
            TextView nameInput = findViewById(R.id.itemnametext);
            TextView categoryInput = findViewById(R.id.itemcategorytext);
            TextView departmentInput = findViewById(R.id.itemdepartmenttext);
            executor.execute(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    if (detailpageUseage == INVENTORY) {
                        // Matching on both date and barcode keeps one count record per barcode per
                        // day.
                        InventoryObject inventory = realm.where(InventoryObject.class).equalTo
                                ("date",invDate).and().equalTo("barcode", barcode_text).findFirst();
                        if (inventory != null) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    int currentQuantity = inventory.realmGet$quantity();
                                    // Pre-increment stores the old value plus one, e.g. a stored 3
                                    // becomes 4.
                                    inventory.realmSet$quantity(++currentQuantity);
                                }
                            });
                        } else {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    InventoryObject inventory = new InventoryObject();
                                    inventory.realmSet$barcode(barcode_text);
                                    inventory.realmSet$date(invDate);
                                    // The first scan of a barcode on a given day starts its count
                                    // at 1.
                                    inventory.realmSet$quantity(1);
                                    realm.insertOrUpdate(inventory);
                                }
                            });
                        }
                        // The barcode is fetched again in this thread's Realm so edits made on
                        // this screen are saved to the existing record.
                        BarcodeObject barcode = realm.where(BarcodeObject.class).equalTo("barcode",
                                barcode_text).findFirst();
                        if (barcode != null) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    barcode.realmSet$name(nameInput.getText().toString());
                                    barcode.realmSet$category(categoryInput.getText().toString());
                                    barcode.realmSet$department(departmentInput.getText().toString());
                                    realm.insertOrUpdate(barcode);
                                }
                            });
                        }
                    } else {
                        // New-barcode path: only the barcode record is written and no count is
                        // added, so the item must be scanned again to be counted.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                BarcodeObject barcode = new BarcodeObject();
                                barcode.realmSet$barcode(barcode_text);
                                barcode.realmSet$name(nameInput.getText().toString());
                                barcode.realmSet$category(categoryInput.getText().toString());
                                barcode.realmSet$department(departmentInput.getText().toString());
                                realm.insertOrUpdate(barcode);
                            }
                        });
                    }
                    // finish is posted to the UI thread and only after the writes succeed; if
                    // anything throws, the catch leaves the screen open.
                    runOnUiThread(() -> {
                        finish();
                    });
                } catch (Exception ignored) {}
            });
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!removeAdsPurchased) {
            final InStockNowApp app = InStockNowApp.getInstance();
            if (app != null) {
                app.showAd(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves already queued still finish before the thread ends.
        executor.shutdown();
        super.onDestroy();
    }
}
