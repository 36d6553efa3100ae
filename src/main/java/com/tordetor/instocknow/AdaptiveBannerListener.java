package com.tordetor.instocknow;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the banner below the inventory table: once a banner has loaded, the web view ends
 * above the banner's container, so the banner covers none of the table.
 */
public class AdaptiveBannerListener extends AdListener {
    private final WebView webView;

    public AdaptiveBannerListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onAdLoaded() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.ad_view_container);
        webView.setLayoutParams(params);
    }
}
