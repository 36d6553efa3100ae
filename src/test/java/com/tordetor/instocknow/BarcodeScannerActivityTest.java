/*
 * Robolectric tests of the scanner screen. Each test draws a ZXing BitMatrix into a PNG and puts
 * its path in a system property, from which the tests expect the camera frames to come. Only a
 * UPC-A picture should start DetailViewActivity, and only once. The property is cleared after each
 * test.
 */
package com.tordetor.instocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {
    private static final String PICTURE = "instocknow.camera.picture";

    @Before
    public void grantCamera() {
        // Granted before any activity is built, so onCreate binds the camera directly instead of
        // requesting permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void clearPicture() {
        // Keeps one test's picture from reaching the next test's camera.
        System.clearProperty(PICTURE);
    }

    @Test
    public void upcACodeOpensDetailViewOnce() throws Exception {
        // A 12-digit UPC-A code drawn 300 by 150 pixels.
        showCamera(new UPCAWriter().encode("036000291452", BarcodeFormat.UPC_A, 300, 150));
        ActivityController<BarcodeScannerActivity> controller = startScanner();
        BarcodeScannerActivity activity = controller.get();
        // Waits until sendScannedCode has finished the screen.
        Idle.until(activity::isFinishing);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("036000291452", detail.getStringExtra("UPC_CODE"));
        // getNextStartedActivity removes what it returns, so null after another 300 ms of frames
        // means no second start.
        Idle.runFor(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void otherPicturesStartNothing() throws Exception {
        // An EAN-13 code, a QR code holding the same 12 digits as the UPC-A test, and a blank
        // picture. The QR case shows that the format matters, not the value.
        BitMatrix[] pictures = {
                new EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, 300, 150),
                new QRCodeWriter().encode("036000291452", BarcodeFormat.QR_CODE, 200, 200),
                new BitMatrix(300, 150)};
        for (BitMatrix picture : pictures) {
            showCamera(picture);
            ActivityController<BarcodeScannerActivity> controller = startScanner();
            Idle.runFor(500);
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            assertFalse(controller.get().isFinishing());
            // Each scanner is destroyed before the next picture, so its processor is stopped.
            controller.pause().stop().destroy();
        }
    }

    private static ActivityController<BarcodeScannerActivity> startScanner() {
        // As MainActivity's Scan button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeScannerActivity.class);
        return Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup();
    }

    private static void showCamera(BitMatrix matrix) throws Exception {
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set bits become black and unset bits white.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("camera", ".png");
        // The temporary PNG is removed when the test JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty(PICTURE, file.getPath());
    }
}
