// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core): the stand-in camera has one
// lens, so the selector only names it.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
