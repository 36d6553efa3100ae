/*
 * Subclasses supply detectInImage, onSuccess and onFailure. Each process method turns its input
 * into an ML Kit InputImage and passes it to requestDetectInImage, which attaches the result
 * listeners on the main executor. The isShutdown flag, set by stop(), is checked both before
 * detection starts and again when a result arrives.
 */
package com.tordetor.instocknow.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Runs a detector on each image and reports its result on the main thread, to onSuccess with the
 * overlay cleared before and redrawn after, or to onFailure. After stop() no image is processed.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {
    private final Executor mainExecutor;
    private boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        mainExecutor = ContextCompat.getMainExecutor(context);
    }

    @Override
    public void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        // Byte buffers are read as NV21 frames, with width, height and rotation taken from the
        // metadata.
        requestDetectInImage(InputImage.fromByteBuffer(data, frameMetadata.getWidth(), frameMetadata.getHeight(),
                frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21), graphicOverlay);
    }

    /** The frame is closed once its detection has ended. */
    @Override
    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) {
        // The rotation degrees are passed so the detector sees the frame upright. The completion
        // listener fires on success, failure and cancellation, so every frame is closed. CameraX
        // analysis delivers no new frame until the current one is closed.
        requestDetectInImage(InputImage.fromBitmap(image.toBitmap(), image.getImageInfo().getRotationDegrees()),
                graphicOverlay)
                .addOnCompleteListener(mainExecutor, task -> image.close());
    }

    @Override
    public void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay) {
        // Bitmaps are taken as already upright (rotation 0).
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay);
    }

    private Task<T> requestDetectInImage(InputImage image, GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            // Returns an already cancelled task, so callers can still attach listeners.
            // processImageProxy's close runs at once in this case.
            return Tasks.forCanceled();
        }
        return detectInImage(image)
                .addOnSuccessListener(mainExecutor, results -> {
                    // Checked again because stop() may come while a detection is in flight.
                    if (!isShutdown) {
                        // The overlay is cleared, refilled by onSuccess, then invalidated, so one
                        // redraw shows only this frame's graphics.
                        graphicOverlay.clear();
                        onSuccess(results, graphicOverlay);
                        graphicOverlay.invalidate();
                    }
                })
                .addOnFailureListener(mainExecutor, this::onFailure);
    }

    @Override
    public void stop() {
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
