/*
 * Displays the inventory for the date in the "INV_DATE" extra as an HTML table in a WebView. A
 * background task reads every InventoryObject for that date, looks up each item's name in
 * BarcodeObject, and posts either the finished page or a warning dialog back to the UI thread. The
 * share menu captures the WebView as a PNG in the app's files directory and sends it through an
 * ACTION_SEND chooser. Unless the REMOVEADS preference is set, the screen also loads an adaptive
 * banner into its container and shows the app's interstitial on start, and it forwards pause,
 * resume and destroy to the banner.
 */
package com.tordetor.instocknow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ShareActionProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InventoryViewActivity extends Activity {
    private WebView webView;
    private FrameLayout adContainerView;
    private AdView adView;
    private ShareActionProvider mShareActionProvider;
    private boolean removeAdsPurchased;
    /**
     * Message codes passed to showWarning; any other value shows no dialog.
     */
    private static final int INVENTORY_ERROR = 20;
    private static final int NO_INVENTORY = 10;
    /**
     * Runs only the single table-building task submitted in onCreate.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adaptive_webview);
        final String invDate = getIntent().getStringExtra("INV_DATE");
        webView = findViewById(R.id.webview);
        // The Realm query and HTML building run off the UI thread; the WebView is only touched
        // inside runOnUiThread.
        executor.execute(() -> {
            StringBuilder htmlBuilder = new StringBuilder();
            // The viewport lets the user zoom the table up to twice its size.
            htmlBuilder.append("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=2,user-scalable=yes\"><style type=\"text/css\">");
            htmlBuilder.append("body{top:0;left:0; width:98%; height:100%; font-family:Arial,sans-serif; line-height:1.25em;}");
            htmlBuilder.append("table{border-collapse:collapse; border:1px solid black; table-layout:auto;}");
            htmlBuilder.append("tr{height:1.5em;}");
            htmlBuilder.append("th{padding:5px; text-align:center; vertical-align: middle; font-family:Arial,sans-serif; font-size:1em; font-weight: bold; " +
                    "border:1px solid black;}");
            htmlBuilder.append("td{padding:5px; text-align:center; vertical-align: middle; font-family:Arial,sans-serif; font-size:1em;  border:1px solid black;}");
            htmlBuilder.append("</style></head><body><div><table>");
            htmlBuilder.append("<tr><th>Quantity</th><th>Name</th></tr>");

            try (Realm realm = Realm.getDefaultInstance()) {
                // findAll returns an empty result rather than null when nothing matches.
                RealmResults<InventoryObject> inventory = realm.where(InventoryObject.class).equalTo("date", invDate).findAll();
                if (inventory.isEmpty()) {
                    // no inventory in realm for that date
                    runOnUiThread(() -> showWarning(NO_INVENTORY));
                } else {
                    // Build the table of inventory
                    for (InventoryObject i : inventory) {
                        // Need to also get the barcode name from barcodeobject
                        String barcode = i.realmGet$barcode();
                        // One lookup per row. If a barcode has no BarcodeObject, the name call
                        // throws and the catch shows the INVENTORY_ERROR dialog instead of a
                        // partial table.
                        BarcodeObject barcodeObject = realm.where(BarcodeObject.class).equalTo("barcode", barcode).findFirst();
                        // Names are HTML-encoded so markup characters show as text, e.g. "A&B"
                        // becomes "A&amp;B".
                        htmlBuilder.append("<tr><td>").append(i.realmGet$quantity()).append("</td><td>").append(TextUtils.htmlEncode(barcodeObject.realmGet$name())).append("</td></tr>");
                    }
                    // The closing tags are added only on the non-empty path, which is the only one
                    // that loads the page.
                    htmlBuilder.append("</table></div></body></html>");
                    final String html = htmlBuilder.toString();
                    // The page is Base64-encoded so characters such as '#' or '%' in it are not
                    // read as URL syntax by loadData; NO_PADDING drops trailing '=' signs.
                    runOnUiThread(() -> webView.loadData(Base64.encodeToString(
                            html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64"));
                }
            } catch (Exception ignored) {
                // Any exception while opening Realm or building rows ends here and shows the error
                // dialog, which closes the screen when confirmed.
                runOnUiThread(() -> showWarning(INVENTORY_ERROR));
            }
        });

        // Ad SharedPreferences
        SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
        if (!removeAdsPurchased) {
            // The completion listener is empty, and the banner load is not made to wait for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            // Only looked up when ads are shown, so it stays null when REMOVEADS is set.
            adContainerView = findViewById(R.id.ad_view_container);
            // load the banner once the container has been laid out
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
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
    protected void onResume() {
        super.onResume();
        // adView is null when ads are removed or before the posted loadBanner has run.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // shutdown lets a still-running table task finish; its posted dialog is then skipped by
        // the isDestroyed check in showWarning.
        executor.shutdown();
        super.onDestroy();
    }

    // Create the Share Option
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    // And Assign it action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // create a bitmap of Webview table html
        if (item.getItemId() == R.id.share) {
            // Sharing only goes ahead when external storage reports mounted; otherwise the item
            // returns false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // The drawing cache is enabled only long enough to copy the WebView's current
                    // on-screen area into a bitmap.
                    webView.setDrawingCacheEnabled(true);
                    Bitmap largeBitmap = Bitmap.createBitmap(webView.getDrawingCache());
                    webView.setDrawingCacheEnabled(false);
                    // A fixed name, so each share overwrites the previous image.
                    File localFile = new File(getFilesDir(), "InStock_Now.png");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(localFile);
                         BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
                    ) {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        largeBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                        bufferedOutputStream.flush();
                    }
                    // create the share intent
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The receiving app gets the image through ImageProvider's base URI with the
                    // file name appended.
                    String fileName = ImageProvider.CONTENT_URI.toString() + "InStock_Now.png";
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileName));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_title));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_with)));
                    return true;
                } catch (Exception ignore) {}
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Codes other than NO_INVENTORY and INVENTORY_ERROR are ignored. The check skips the dialog
     * when the background task posts after the activity is destroyed. Confirming the dialog
     * closes the screen.
     */
    private void showWarning(int message) {
        if (!isDestroyed()) {
            String title;
            String display;
            switch (message) {
                case NO_INVENTORY -> {
                    title = "No inventory";
                    display = "There is no inventory for that date..";
                }
                case INVENTORY_ERROR -> {
                    title = "Inventory Error";
                    display = "There is an unknown ereror processing that inventory.";
                }
                default -> {
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(display)
                    .setPositiveButton(R.string.dialog_positive, (dialog, id) -> finish())
                    .create().show();
        }
    }

    /** Loads the adaptive banner ad into the container. */
    private void loadBanner() {
        // A new AdView is made on each call, and removeAllViews clears any earlier one from the
        // container first.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdListener( new AdaptiveBannerListener(webView));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /** Determine the width to use for the adaptive banner. */
    private AdSize getAdSize() {
        // Converts the container width from pixels to dp, e.g. 1080 px at density 2.75 gives 392
        // dp after truncation, and asks for an anchored adaptive banner of that width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
