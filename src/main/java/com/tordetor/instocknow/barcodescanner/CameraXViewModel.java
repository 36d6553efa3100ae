/*
 * Obtains the process-wide CameraX camera provider and exposes it as LiveData, so observers
 * receive it once the asynchronous lookup finishes. The first call to getProcessCameraProvider
 * creates the LiveData and starts the lookup, and later calls return that same object. The result
 * is delivered on the main executor because setValue must run on the main thread.
 */
package com.tordetor.instocknow.barcodescanner;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/** A view model that provides the {@link ProcessCameraProvider}. */
public final class CameraXViewModel extends AndroidViewModel {

    private static final String TAG = "CameraXViewModel";

    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraXViewModel(Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        // The null check makes the lookup run only once per view model.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication());
            cameraProviderFuture.addListener(
                    () -> {
                        try {
                            cameraProviderLiveData.setValue(cameraProviderFuture.get());
                        } catch (ExecutionException | InterruptedException e) {
                            // On failure the LiveData never gets a value, so observers are never
                            // notified.
                            Log.e(TAG, "Unhandled exception", e);
                        }
                    },
                    ContextCompat.getMainExecutor(getApplication()));
        }

        return cameraProviderLiveData;
    }
}
