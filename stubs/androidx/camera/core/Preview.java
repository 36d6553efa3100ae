// Stand-in for CameraX's Preview (androidx.camera:camera-core): hands the stand-in camera's picture
// to the surface provider (a PreviewView), which shows it as a bitmap.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
        void show(Bitmap picture);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void setFrameSource(Bitmap picture, Lifecycle lifecycle) {
        if (surfaceProvider != null) {
            surfaceProvider.show(picture);
        }
    }
}
