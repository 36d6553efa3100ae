/*
 * Robolectric tests for ads. Banners appear in MainActivity and InventoryViewActivity until the
 * "REMOVEADS" preference is true. Choosing the ad-free menu item launches the billing flow for the
 * SKU, but only a purchase found on resume sets the preference. After that, the item shows as
 * checked and disabled.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String REMOVEADS_SKU = "com.tordetor.instocknow.iap.removeads";
    /**
     * The preferences file the tests toggle; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", 0);

    /** The AdViews in the activity's ad container, once posted work has run. */
    static int banners(Activity activity) {
        Idle.until(() -> true);
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        int banners = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not AdViews are ignored, so the count is just the banners.
            banners += container.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return banners;
    }

    static Activity inventory() {
        // The inventory screen is opened for a fixed day, given in MM-dd-yyyy form.
        return Robolectric.buildActivity(InventoryViewActivity.class,
                new Intent().putExtra("INV_DATE", "03-07-2026")).setup().get();
    }

    /** The options menu's ad-free item, as the menu opens. */
    static MenuItem adfree(MainActivity main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu must return true for the menu to be shown, and it sets the item's
        // state checked below.
        assertTrue(main.onPrepareOptionsMenu(menu));
        return menu.findItem(R.id.adfree);
    }

    @Test
    public void bannersShowUnlessAdsWereRemoved() {
        // firstStart waits until the product database is built, so MainActivity is in its settled
        // state.
        assertEquals(1, banners(DatabaseTest.firstStart().get()));
        assertEquals(1, banners(inventory()));

        // commit() writes synchronously, so the activities built next read true.
        prefs.edit().putBoolean("REMOVEADS", true).commit();
        assertEquals(0, banners(DatabaseTest.firstStart().get()));
        assertEquals(0, banners(inventory()));
    }

    @Test
    public void adRemovalIsBoughtOnlyByARecordedPurchase() {
        // A Play Store, as a device has: it resolves market: links.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // Registers the store as resolving a market: search link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), store);

        ActivityController<MainActivity> controller = DatabaseTest.firstStart();
        MainActivity main = controller.get();
        MenuItem item = adfree(main);
        assertTrue(item.isEnabled());
        assertFalse(item.isChecked());

        // Unpaid: the flow is launched for the SKU, and the buyer cancels.
        shadowOf(main).clickMenuItem(R.id.adfree);
        Idle.until(() -> true);
        // Exactly one log entry is expected, so the flow was launched once and for this SKU only.
        assertEquals(List.of("launchBillingFlow " + REMOVEADS_SKU),
                ShadowLog.getLogsForTag("BillingClient").stream().map(log -> log.msg).toList());
        assertFalse(prefs.getBoolean("REMOVEADS", false));

        // A purchase recorded by the test is found when the activity resumes.
        Purchase purchase = BillingClient.recordPurchase(main, REMOVEADS_SKU);
        // Pausing and resuming is what makes the activity look up purchases again.
        controller.pause().resume();
        Idle.until(() -> true);
        // The app must acknowledge the purchase as well as record it in the preference.
        assertTrue(purchase.isAcknowledged());
        assertTrue(prefs.getBoolean("REMOVEADS", false));
        item = adfree(main);
        assertTrue(item.isChecked());
        assertFalse(item.isEnabled());
    }
}
