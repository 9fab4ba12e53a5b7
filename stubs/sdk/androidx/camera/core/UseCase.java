// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.core;

public abstract class UseCase {
}
