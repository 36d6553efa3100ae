/*
 * Runs ML Kit barcode detection on the frames passed in through the VisionProcessorBase parent,
 * draws each detected barcode on the overlay, and forwards 12-character raw values to an
 * ExchangeScannedData listener. The constructor builds the scanner client once. detectInImage
 * starts detection, and onSuccess receives the resulting list together with the overlay. stop
 * closes the client after the parent has stopped.
 */
package com.tordetor.instocknow.barcodescanner;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {
    private static final String TAG = "BarcodeProcessor";
    private static final String MANUAL_TESTING_LOG = "BarcodeProcessor_LOG";
    private final BarcodeScanner barcodeScanner;
    private ExchangeScannedData exchangeScannedData;

    public BarcodeScannerProcessor(Context context, ExchangeScannedData exchangeScannedData) {
        super(context);
        // Only UPC-A is requested, so other symbologies are never reported; UPC-A values are 12
        // digits, which matches the length check in onSuccess.
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                Barcode.FORMAT_UPC_A)
                        .build();

        barcodeScanner = BarcodeScanning.getClient(options);
        this.exchangeScannedData = exchangeScannedData;
    }

    @Override
    public void stop() {
        super.stop();
        // Closes the detector client, so detectInImage must not be called after stop.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(List<Barcode> barcodes,
                             GraphicOverlay graphicOverlay) {
        if(barcodes.size() > 0) {
            for (Barcode barcode : barcodes) {
                // Each barcode is drawn, but only non-null values exactly 12 characters long reach
                // the listener; an 11-character value is drawn and not sent.
                graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barcode));
                if (barcode != null && barcode.getRawValue() != null && barcode.getRawValue().length() == 12) {
                    // Pass every 12-digit barcode on to the listener
                    this.exchangeScannedData.sendScannedCode(barcode.getRawValue());
                }
            }
        }
    }

    @Override
    protected void onFailure(Exception e) {
        // Failures are only logged, and the listener receives nothing.
        Log.e(TAG, "Barcode detection failed " + e);
    }
}
