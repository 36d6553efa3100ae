package com.tordetor.instocknow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Launch screen: builds or updates the product database from CSV, shows ads unless removed by
 * in-app purchase, and offers inventory and database export.
 */
public class MainActivity extends Activity implements PurchasesUpdatedListener {
    // Base version of the Realm database schema
    public static final int baseRealmVersion = 1;
    public static final String REALMFILE = "instocknow.realm";

    // Remove Ads purchase SKU
    private static final String REMOVEADS_SKU = "com.tordetor.instocknow.iap.removeads";

    /**
     * Shared by the first-build load and the menu actions, and dismissed from the receiver and
     * onStop.
     */
    private ProgressDialog progress;
    private boolean isPlayStoreAvailable = false;
    private boolean isOnline;
    private boolean removeAdsPurchased;

    // IAP variables
    private BillingClient mBillingClient;
    /**
     * Maps SKU strings to details. It is empty until querySkuDetails succeeds.
     */
    private final Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private boolean mIsGooglePurchaseConnected = false;
    private boolean retriedBillingConnection = false;

    // AdMob view that is used for the ad
    private AdView adView;
    private FrameLayout adContainerView;

    // Monitor the progress of parsing the data in the background
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String val = intent.getStringExtra("message");

            // re-enable the scan button
            Button b = findViewById(R.id.scanitem);
            b.setEnabled(true);

            // The dialog may be absent on launches that skipped the first build, or already gone
            // after onStop.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            // verify the database was migrated and parsed
            if (val.equals("success")) {
                Toast.makeText(MainActivity.this, R.string.database_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, R.string.database_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        // The cached purchase flag decides ads immediately, before billing has answered.
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        isPlayStoreAvailable = hasGooglePlayMarket(this.getApplicationContext());
        isOnline = isOnline(this);
        // If offline show warning since the program will not function
        if (!isOnline) {
            showWarning();
        }

        // If we have access to the Google Play Store try to establish a connection for IAP
        if (isPlayStoreAvailable) {
            startBillingConnection();
        }

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        InStockNowApp mApp = InStockNowApp.getInstance();
        // No ads are set up when the application instance is null or ads were bought.
        if ((mApp != null) && !removeAdsPurchased) {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            adContainerView = findViewById(R.id.ad_view_container);
            // Posting defers loadBanner until the container has been laid out. Called directly
            // here, getWidth() would still be 0 and getAdSize would fall back to the full screen
            // width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });

            // Load the interstitial ad
            mApp.loadInterstitial();
        }

        RealmConfiguration realmConfig = Realm.getDefaultConfiguration();
        File realmFile = new File(realmConfig.getPath());
        // An existing Realm file means the database has already been built. Only then is a CSV
        // passed in the launching intent parsed into it. On the first build, any incoming URI is
        // ignored.
        if (realmFile.exists()) {
            // Have we got an intent?
            Intent intent = getIntent();
            if (intent != null) {
                //get the uri passed with the intent
                Uri inputFileUri = intent.getData();
                // was a URI passed?
                if (inputFileUri != null) {
                    // Update or populate the database with the CSV file
                    ParseCSVFile csv = new ParseCSVFile(this);
                    csv.parseFile(inputFileUri, R.raw.upc);
                }
            }
        } else {
            // Get ready for a long run...
            Button b = findViewById(R.id.scanitem);
            // Scanning stays disabled until the receiver reports the parse result and re-enables
            // it.
            b.setEnabled(false);

            // Setup the progress dialog in case it takes long
            progress = new ProgressDialog(MainActivity.this);
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // show it
            progress.show();

            // send status when file parsing is complete
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mMessageReceiver, new IntentFilter("parsed-file"));

            // parse the CSV and create the database
            ParseCSVFile csv = new ParseCSVFile(this);
            csv.parseFile(null, R.raw.upc);
        }

        Button scanbutton = findViewById(R.id.scanitem);
        scanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Change to the scanner activity
                Intent i = new Intent(MainActivity.this,
                        BarcodeScannerActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The interstitial is shown on every start of this activity unless ads were bought.
        if (!removeAdsPurchased) {
            // Show the interstitial ad
            InStockNowApp mApp = InStockNowApp.getInstance();

            if (mApp != null) {
                mApp.showAd(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // handle any pending purchases
        if (mIsGooglePurchaseConnected) {
            queryGooglePurchases();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // if the program is being closed before the database loaded
        // closing the progress dialog will keep a window leak from occurring.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The connection is ended before the activity is torn down so the service binding is
        // released.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean errorFree = super.onPrepareOptionsMenu(menu);
        // Menu changes run only when the base class allowed the menu.
        if (errorFree) {
            // Remove the Ad Free menu item while the Play Store is available but the
            // billing client is not connected
            if (isPlayStoreAvailable) {
                if (!mIsGooglePurchaseConnected) {
                    menu.removeItem(R.id.adfree);
                }
            }

            MenuItem adfree = menu.findItem(R.id.adfree);
            if (adfree != null) {
                if (!mIsGooglePurchaseConnected && isPlayStoreAvailable) {
                    // try to reconnect to the billing client to re-initialize it
                    startBillingConnection();
                    // disable the menu item until we have connected back to the billing client
                    adfree.setEnabled(false);
                }
                // if we have bought ad free we always want a checkbox shown and disabled
                adfree.setChecked(removeAdsPurchased);
                adfree.setEnabled(!removeAdsPurchased);
            }
        }

        // the menu is not shown until online
        return isOnline && errorFree;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // initialize the progress dialog
        progress = new ProgressDialog(MainActivity.this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Get year, month, and day for inventory snapshot
        final Calendar cal = Calendar.getInstance();

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.inventory_snapshot:
                // DatePicker dialog for inventory snapshot selection
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        progress.show();

                        // Put together the string representing the date as in the Realm database
                        String snapshotDate = String.format(Locale.US, "%02d-%02d-%d", month+1, day, year);

                        Intent intent = new Intent(getApplicationContext(), InventoryViewActivity.class);
                        intent.putExtra("INV_DATE", snapshotDate);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                return true;
            case R.id.export_inventory:
                // DatePicker dialog for inventory export date selection
                DatePickerDialog dialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        progress.show();

                        // Put together the string representing the date as in the Realm database
                        String snapshotDate = String.format(Locale.US, "%02d-%02d-%d", month+1, day, year);

                        // Dump the inventory of the selected date to a CSV file and share it
                        try (Realm realm = Realm.getDefaultInstance()) {
                            RealmResults<InventoryObject> inv = realm.where(InventoryObject.class)
                                    .equalTo("date", snapshotDate)
                                    .findAll();

                            StringBuilder dump = new StringBuilder();
                            dump.append("Quantity,UPC Code,Name,Category,Department\n");

                            for (InventoryObject i : inv) {
                                String barcode = i.realmGet$barcode();
                                // Product details come from the BarcodeObject whose barcode
                                // matches this inventory row.
                                BarcodeObject obj = realm.where(BarcodeObject.class)
                                        .equalTo("barcode", barcode)
                                        .findFirst();
                                // Columns follow the header above: quantity, barcode, then the
                                // product's name, category and department.
                                dump.append(String.valueOf(i.realmGet$quantity()) + ',');
                                dump.append(barcode + ',');
                                dump.append(csvField(obj.realmGet$name()) + ',');
                                dump.append(csvField(obj.realmGet$category()) + ',');
                                dump.append(csvField(obj.realmGet$department()) + '\n');
                            }

                            String state = Environment.getExternalStorageState();
                            // The file goes to internal storage, yet writing and sharing are both
                            // skipped unless external media is mounted.
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                // Write the file to disk
                                File file = new File(getFilesDir(), "Inventory.csv");
                                try (FileOutputStream stream = new FileOutputStream(file)){
                                    try(OutputStreamWriter out = new OutputStreamWriter(stream)) {
                                        out.append(dump);
                                        stream.flush();
                                    }
                                } catch (Exception e) {
                                    // cannot open the file
                                }

                                // Share the file via a send intent
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // Write the URI to the sendIntent
                                String pathToFile = CSVProvider.CONTENT_URI.toString() +
                                        "Inventory.csv";

                                intent.setType("text/csv");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathToFile));

                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.export_with)));
                            }
                        } catch (Exception e) {
                            // unable to dump Realm database
                        }
                        progress.dismiss();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog2.show();
                return true;
            case R.id.export_database:
                try (Realm realm = Realm.getDefaultInstance()) {
                    RealmResults<BarcodeObject> db = realm.where(BarcodeObject.class)
                            .findAll();

                    StringBuilder dump = new StringBuilder();
                    dump.append("UPC Code,Name,Category,Department\n");

                    for (BarcodeObject bc : db) {
                        // The UPC column is always wrapped in quotes, the others only when they need
                        // it. Columns follow the header above.
                        dump.append('\"');
                        dump.append(bc.realmGet$barcode());
                        dump.append("\",");
                        dump.append(csvField(bc.realmGet$name()));
                        dump.append(',');
                        dump.append(csvField(bc.realmGet$category()));
                        dump.append(',');
                        dump.append(csvField(bc.realmGet$department()));
                        dump.append('\n');
                    }

                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // Write the file to disk
                        File file = new File(getFilesDir(), "InStockNow_database.csv");
                        try (FileOutputStream stream = new FileOutputStream(file)){
                            try(OutputStreamWriter out = new OutputStreamWriter(stream)) {
                                out.append(dump);
                                stream.flush();
                            }
                        } catch (Exception e) {
                            // cannot open the file
                            return false;
                        }

                        // Share the file via a send intent
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // Write the URI to the sendIntent
                        String pathToFile = CSVProvider.CONTENT_URI.toString() +
                                "InStockNow_database.csv";

                        intent.setType("text/csv");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathToFile));

                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.export_with)));
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // unable to dump Realm database
                    return false;
                }
                return true;
            case R.id.privacy:
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse("https://www.vendor.example/privacy/privacy_policy.html"));
                    startActivity(Intent.createChooser(viewIntent, "Open with..."));
                } catch (Exception ignored) {}
                return true;
            case R.id.adfree:
                // The purchase flow starts only when billing is connected and the SKU details have
                // loaded. Otherwise the selection does nothing but is still reported as handled.
                if (mIsGooglePurchaseConnected) {
                    // Filled by querySkuDetails, keyed by SKU string.
                    SkuDetails skuDetails = mSkuDetailsMap.get(REMOVEADS_SKU);

                    if (skuDetails != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                               .setSkuDetails(skuDetails)
                               .build();
                        mBillingClient.launchBillingFlow(this, flowParams);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // determine if the Google Play Store is on the device
    private static boolean hasGooglePlayMarket(Context ctx) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // Any resolvable market: URI works for this probe. Only the package that resolves it
        // matters.
        i.setData(Uri.parse("market://search?q=foo"));
        // get the list of apps that can handle our intent
        List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(i, 0);
        // check each app's package name for com.android.vending
        for (ResolveInfo ri : apps) {
            // The Play Store's package is com.android.vending.
            if (ri.activityInfo.packageName.contains("com.android.vending")) {
                return true;
            }
        }
        return false;
    }

    // Check for an active network connection
    @SuppressWarnings("deprecation")
    private static boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // All three checks must pass. A null result means no active network.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    // Quotes a CSV field that holds a comma, quote or line break, doubling its quotes.
    private static String csvField(String value) {
        if (value == null || !value.matches("(?s).*[,\"\r\n].*")) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    // Warning dialog when no network connection exists.
    private void showWarning() {
        // Building a dialog on a destroyed activity would fail to attach its window.
        if (!isDestroyed()) {
            (new AlertDialog.Builder(this))
                    .setTitle("Network Error")
                    .setMessage("No network connection.")
                    .setPositiveButton(R.string.dialog_positive, null)
                    .create()
                    .show();
        }
    }

    // AdMob code
    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Clearing the container keeps a repeated load from stacking banners.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive banner API takes a width in dp, not pixels. For example, 1080 px at density
        // 2.625 gives 411.43, which the cast truncates to 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // IAP code
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
            // ITEM_ALREADY_OWNED is handled like OK, so trying to buy again restores the flag on a
            // device that lost its preferences.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (purchases != null) {
                    // One editor collects all changes and is applied once after the loop.
                    SharedPreferences.Editor e = getSharedPreferences("PrefsFile", MODE_PRIVATE).edit();
                    for (Purchase purchase : purchases) {
                        // Acknowledge the purchase if needed
                        handlePurchase(purchase);

                        // If this purchase is for removing ads then let's do that, but
                        // save this information locally.
                        HashSet<String> skuList = new HashSet<>(purchase.getSkus());
                        // Only PURCHASED counts. A PENDING purchase grants nothing until a later
                        // update or query reports it as purchased.
                        if (skuList.contains(REMOVEADS_SKU)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Remove ads for this user
                            removeAdsPurchased = true;
                            e.putBoolean("REMOVEADS", true);
                        }
                    }
                    e.apply();

                    // The menu is rebuilt on the UI thread, whatever thread delivered the billing
                    // result.
                    runOnUiThread(this::invalidateOptionsMenu);
                }
                break;

            // No need to bother the user when they cancelled the purchase
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;

            default:
                // The string is read here so the posted lambda only shows the toast.
                String iap_error = getString(R.string.iap_unavailable);
                runOnUiThread(() -> Toast.makeText(MainActivity.this, iap_error, Toast.LENGTH_SHORT).show());
                break;
        }
    }

    private void queryGooglePurchases() {
        // Query for previous purchases
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Deal with any unacknowledged purchases.
                            SharedPreferences.Editor e = getSharedPreferences("PrefsFile", MODE_PRIVATE).edit();
                            // An empty purchase list clears the stored flag, so ads return once
                            // Play reports no purchases. A non-empty list with no purchased
                            // remove-ads item leaves the flag as it was.
                            if (list.size() > 0) {
                                for (Purchase purchase : list) {
                                    handlePurchase(purchase);

                                    // If this purchase is for removing ads then let's do that, but
                                    // save this information locally.
                                    HashSet<String> skuList = new HashSet<>(purchase.getSkus());
                                    if (skuList.contains(REMOVEADS_SKU)
                                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // Remove ads for this user
                                        removeAdsPurchased = true;
                                        e.putBoolean("REMOVEADS", true);
                                    }
                                }
                            } else {
                                removeAdsPurchased = false;
                                e.putBoolean("REMOVEADS", false);
                            }
                            e.apply();

                            runOnUiThread(MainActivity.this::invalidateOptionsMenu);
                        }
                    }
                });
    }

    // Connect to the Google Play Billing Client, retrying once on failure
    @SuppressWarnings("Convert2Lambda")
    private void startBillingConnection() {
        // Cleared before connecting, so the menu treats billing as unavailable until
        // onBillingSetupFinished reports OK.
        mIsGooglePurchaseConnected = false;

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this)
                                          .enablePendingPurchases()
                                          .setListener(this)
                                          .build();
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mIsGooglePurchaseConnected =  (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                if (mIsGooglePurchaseConnected) {
                    // Get the IAP details, e.g., cost
                    querySkuDetails();

                    // Perform a check in case the user has been charged but has not
                    // been given what they paid for.
                    queryGooglePurchases();
                } else {
                    // retriedBillingConnection is set once and never cleared. Each activity
                    // instance therefore gets at most one delayed retry from either callback.
                    if (!retriedBillingConnection) {
                        // Try to reconnect after 0.5 seconds
                        retriedBillingConnection = true;
                        Handler handler = new Handler();
                        // Retries after 500 ms. The Handler binds to the looper of the thread
                        // running this callback.
                        handler.postDelayed(() -> startBillingConnection(), 500);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsGooglePurchaseConnected = false;
                if (!retriedBillingConnection) {
                    // Try to reconnect after 0.5 seconds
                    retriedBillingConnection = true;
                    Handler handler = new Handler();
                    handler.postDelayed(() -> startBillingConnection(), 500);
                }
            }
        });
    }
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(REMOVEADS_SKU);
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // Skipped unless the client exists and is ready, so a call made before connection finishes
        // is dropped.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.querySkuDetailsAsync(params.build(),
                    (billingResult, skuDetailsList) -> {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = null;
                                // Null entries and entries without a SKU are skipped rather than
                                // stored.
                                if (skuDetails != null) {
                                    sku = skuDetails.getSku();
                                }

                                if (sku != null) {
                                    mSkuDetailsMap.put(sku, skuDetails);
                                }
                            }

                            // Rebuilding the menu lets the ad-free item reflect the loaded
                            // details.
                            runOnUiThread(this::invalidateOptionsMenu);
                        }
                    });
        }
    }
    private void handlePurchase(Purchase purchase) {
        // Acknowledge purchased items that have not been acknowledged yet.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    billingResult -> billingResult.getResponseCode());
        }
    }
}
