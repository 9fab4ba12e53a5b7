// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Camera provider whose future is already done and whose get always throws ExecutionException,
 * unlike CameraX, where the future yields the provider.
 */
public final class ProcessCameraProvider {
    private ProcessCameraProvider() {}

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) { return false; }

            @Override
            public boolean isCancelled() { return false; }

            @Override
            public boolean isDone() { return true; }

            @Override
            public ProcessCameraProvider get() throws ExecutionException {
                throw new ExecutionException(new IllegalStateException("No camera found"));
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) throws ExecutionException {
                return get();
            }
        };
    }

    public void unbindAll() {}

    /**
     * Always throws here, unlike CameraX, which binds the use cases and returns a Camera.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        throw new IllegalStateException("No camera found");
    }
}
