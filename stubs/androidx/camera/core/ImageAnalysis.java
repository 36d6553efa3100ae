// Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core): hands the stand-in camera's
// picture to the analyzer as frames, on the analyzer's executor, while the lifecycle is at least
// STARTED; like CameraX's keep-only-latest, the next frame only after the last one was closed.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;
    private Bitmap picture;
    private Lifecycle lifecycle;
    private boolean frameOut;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        nextFrame();
    }

    @Override
    public synchronized void setFrameSource(Bitmap picture, Lifecycle lifecycle) {
        this.picture = picture;
        this.lifecycle = lifecycle;
        nextFrame();
    }

    private synchronized void frameClosed() {
        frameOut = false;
        nextFrame();
    }

    private void nextFrame() {
        if (frameOut || picture == null || analyzer == null
                || !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        frameOut = true;
        Analyzer current = analyzer;
        ImageProxy frame = new ImageProxy(picture, this::frameClosed);
        executor.execute(() -> current.analyze(frame));
    }
}
