// Stand-in for CameraX's ImageInfo (androidx.camera:camera-core): a frame's rotation.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
