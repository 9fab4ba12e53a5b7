// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() { return new Preview(); }
    }

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {}
}
