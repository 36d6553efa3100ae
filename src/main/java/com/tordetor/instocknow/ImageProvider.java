package com.tordetor.instocknow;

import android.net.Uri;

/**
 * Serves the shared inventory picture written to the files dir: CONTENT_URI + "InStock_Now.png".
 */
public class ImageProvider extends FilesDirProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.tordetor.instocknow.imageprovider/");

    public ImageProvider() {
        super("image/png");
    }
}
