package com.tordetor.instocknow;

import android.net.Uri;

/**
 * Serves the CSV exports written to the files dir, e.g. CONTENT_URI + "Inventory.csv".
 */
public class CSVProvider extends FilesDirProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.tordetor.instocknow.csvprovider/");

    public CSVProvider() {
        super("text/csv");
    }
}
