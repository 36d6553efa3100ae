/*
 * Callback that receives each scanned barcode value as a string.
 */
package com.tordetor.instocknow.barcodescanner;

public interface ExchangeScannedData {
    void sendScannedCode(String code);
}
