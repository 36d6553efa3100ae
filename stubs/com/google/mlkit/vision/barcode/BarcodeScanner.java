// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning): decodes at most one
// code per image with ZXing's MultiFormatReader, limited to the options' formats, on its own
// thread; no code found gives an empty list.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the UPC-A bit of the options mask maps to a ZXing format here, so any other ML Kit format
 * bit is dropped, though ML Kit itself scans many formats.
 */
public class BarcodeScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = Map.of(Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_A);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MultiFormatReader reader = new MultiFormatReader();

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        FORMATS.forEach((format, zxingFormat) -> {
            if ((options.formats & format) != 0) {
                formats.add(zxingFormat);
            }
        });
        reader.setHints(Map.of(DecodeHintType.POSSIBLE_FORMATS, formats));
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(executor, () -> {
            try {
                Result result = reader.decodeWithState(
                        new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource())));
                ResultPoint[] points = result.getResultPoints();
                Rect box = new Rect((int) points[0].getX(), (int) points[0].getY(),
                        (int) points[0].getX(), (int) points[0].getY());
                for (ResultPoint point : points) {
                    box.union((int) point.getX(), (int) point.getY());
                }
                return List.of(new Barcode(result.getText(), box));
            } catch (NotFoundException e) {
                return List.of();
            }
        });
    }

    public void close() {
        executor.shutdown();
    }
}
