/*
 * Application object that configures the default Realm before any activity runs and holds the
 * shared interstitial ad state. onCreate builds a configuration with a named file and schema
 * version taken from MainActivity, allows UI-thread queries and writes, and deletes the stored
 * data when a migration would be needed. Activities reach the single instance through getInstance.
 * loadInterstitial starts an asynchronous load, and showAd later displays the loaded ad at most
 * once per load.
 */
package com.tordetor.instocknow;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class InStockNowApp extends Application {
    /**
     * Set in onCreate; callers get null before that, which is why the activities check it.
     */
    private static InStockNowApp sInstance;
    private InterstitialAd admobInterstitialAd;
    private AdRequest adRequest;
    private boolean adShown;
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        Realm.init(this);
        RealmConfiguration realmConfiguration;
        // if building the configuration fails, initialise Realm again with the application context
        try {
            // deleteRealmIfMigrationNeeded means a schema version change wipes the local database
            // instead of failing to open it.
            realmConfiguration = new RealmConfiguration.Builder()
                    .name(MainActivity.REALMFILE)
                    .schemaVersion(MainActivity.baseRealmVersion)
                    .allowQueriesOnUiThread(true)
                    .allowWritesOnUiThread(true)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        } catch (IllegalStateException ignored) {
            // On IllegalStateException Realm is initialised again with the application context and
            // the same configuration is rebuilt.
            Realm.init(getApplicationContext());
            realmConfiguration = new RealmConfiguration.Builder()
                    .name(MainActivity.REALMFILE)
                    .schemaVersion(MainActivity.baseRealmVersion)
                    .allowQueriesOnUiThread(true)
                    .allowWritesOnUiThread(true)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    public static InStockNowApp getInstance() {
        return sInstance;
    }

    /**
     * Built lazily and then reused for every interstitial load.
     */
    public AdRequest getAdRequest() {
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    /**
     * Clearing adShown here allows the next loaded ad to be shown once.
     */
    public void loadInterstitial() {
        //reset adShown
        adShown = false;

        //if adRequest is null, reload adRequest
        if (adRequest == null) {
            getAdRequest();
        }
        // The load completes later on a callback, so showAd does nothing until onAdLoaded has
        // stored the ad.
        InterstitialAd.load(this, INTERSTITIAL_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                admobInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load clears the ad so showAd skips until a later load succeeds.
                admobInterstitialAd = null;
            }
        });
    }

    public void showAd(final Activity activity) {
        // adShown stops the same loaded ad from being shown again on later onStart calls.
        if (!adShown && admobInterstitialAd != null) {
            //set adShown to true
            adShown = true;

            //show ad
            admobInterstitialAd.show(activity);
        }
    }
}
