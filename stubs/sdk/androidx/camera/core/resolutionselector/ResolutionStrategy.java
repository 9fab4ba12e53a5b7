// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public static final int FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER = 1;

    public ResolutionStrategy(Size boundSize, int fallbackRule) {}
}
