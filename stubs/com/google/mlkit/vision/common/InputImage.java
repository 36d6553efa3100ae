// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): holds the image as a ZXing
// luminance source, which the stand-in barcode scanner decodes. The rotation is not used.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

public final class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;
    private final LuminanceSource luminanceSource;

    private InputImage(LuminanceSource luminanceSource) {
        this.luminanceSource = luminanceSource;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new InputImage(new RGBLuminanceSource(width, height, pixels));
    }

    /** NV21 only: its first width * height bytes are the luminance. */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        byte[] data = new byte[byteBuffer.remaining()];
        byteBuffer.duplicate().get(data);
        return new InputImage(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    /** The stand-in's own link to its barcode scanner, not ML Kit API. */
    public LuminanceSource getLuminanceSource() {
        return luminanceSource;
    }
}
