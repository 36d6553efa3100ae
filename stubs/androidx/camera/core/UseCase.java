// Stand-in for CameraX's UseCase (androidx.camera:camera-core): what the stand-in camera feeds. Its
// one method is the stand-in's own link from ProcessCameraProvider, not CameraX API.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

public abstract class UseCase {
    /** The camera now sees picture (null: nothing), while lifecycle is at least STARTED. */
    public abstract void setFrameSource(Bitmap picture, Lifecycle lifecycle);
}
