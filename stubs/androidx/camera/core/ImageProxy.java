// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core): one frame of the stand-in
// camera, its picture as an upright bitmap; closing it lets the camera send the next frame.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class ImageProxy {
    private final Bitmap picture;
    private final Runnable onClose;

    ImageProxy(Bitmap picture, Runnable onClose) {
        this.picture = picture;
        this.onClose = onClose;
    }

    public Bitmap toBitmap() {
        return picture;
    }

    public ImageInfo getImageInfo() {
        return () -> 0;
    }

    public void close() {
        onClose.run();
    }
}
