// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle). There is no
// camera here: it "sees" the picture file named by the system property instocknow.camera.picture
// (read with javax.imageio; none set, it sees nothing) and feeds it to the use cases bound to a
// lifecycle owner until unbindAll or the owner's destruction.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public final class ProcessCameraProvider {
    private static final String PICTURE_PROPERTY = "instocknow.camera.picture";
    private final List<UseCase> bound = new ArrayList<>();
    private Bitmap picture;

    /**
     * Completes at once with a new provider on each call, unlike CameraX, which initialises
     * asynchronously and hands out one provider per process.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    /**
     * Ignores the camera selector, which CameraX uses to choose the lens.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        picture = readPicture();
        bound.addAll(Arrays.asList(useCases));
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbindAll();
            }
            for (UseCase useCase : bound) {
                useCase.setFrameSource(picture, source.getLifecycle());
            }
        });
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.setFrameSource(null, null);
        }
        bound.clear();
    }

    private static Bitmap readPicture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
