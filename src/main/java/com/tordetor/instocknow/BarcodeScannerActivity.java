/*
 * Opens the back camera once camera permission is held, asking for it first when needed. Each
 * analysed frame goes to the processor, and the processor's result reaches sendScannedCode through
 * ExchangeScannedData. That call starts DetailViewActivity with the code as the "UPC_CODE" extra.
 * If permission is refused, the camera is never bound and the screen stays open.
 */
package com.tordetor.instocknow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tordetor.instocknow.barcodescanner.BarcodeScannerProcessor;
import com.tordetor.instocknow.barcodescanner.CameraXViewModel;
import com.tordetor.instocknow.barcodescanner.ExchangeScannedData;
import com.tordetor.instocknow.barcodescanner.GraphicOverlay;

/**
 * Shows the camera preview and scans its frames for a UPC-A code. The first code found opens
 * DetailViewActivity and closes this screen.
 */
public class BarcodeScannerActivity extends ComponentActivity implements ExchangeScannedData {
    private PreviewView previewView;
    private GraphicOverlay graphicOverlay;
    private BarcodeScannerProcessor processor;
    // The processor reports a code on every frame that shows it; only the first one counts.
    private boolean codeSent;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. A refusal runs the callback with false and binds nothing.
     */
    private final ActivityResultLauncher<String> cameraPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    bindCamera();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_scanner_activity);
        previewView = findViewById(R.id.preview_view);
        graphicOverlay = findViewById(R.id.graphic_overlay);
        processor = new BarcodeScannerProcessor(this, this);

        // When permission is already granted, which is the case in BarcodeScannerActivityTest, the
        // camera is bound at once without a request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            bindCamera();
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA);
        }
    }

    private void bindCamera() {
        // The provider arrives asynchronously as LiveData, so binding happens in the observer,
        // tied to this activity's lifecycle.
        new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(CameraXViewModel.class)
                .getProcessCameraProvider()
                .observe(this, cameraProvider -> {
                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    ImageAnalysis analysis = new ImageAnalysis.Builder().build();
                    // The analyzer runs on the main thread, so frame handling and sendScannedCode
                    // stay on one thread with the codeSent check.
                    analysis.setAnalyzer(ContextCompat.getMainExecutor(this),
                            imageProxy -> processor.processImageProxy(imageProxy, graphicOverlay));
                    // The camera provider is shared by the process, so any earlier binding is
                    // removed before this preview and analysis pair is bound.
                    cameraProvider.unbindAll();
                    cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
                });
    }

    @Override
    public void sendScannedCode(String code) {
        if (codeSent) {
            return;
        }
        // Set before starting the next screen, because finish() does not stop the frames already
        // queued. For example, the test waits 300 ms after the first start and expects no second
        // DetailViewActivity.
        codeSent = true;
        Intent intent = new Intent(this, DetailViewActivity.class);
        intent.putExtra("UPC_CODE", code);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the processor before the activity is torn down, since the analyzer above still
        // holds it.
        processor.stop();
        super.onDestroy();
    }
}
