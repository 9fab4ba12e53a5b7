// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector resolutionSelector) { return this; }
        public Builder setTargetRotation(int rotation) { return this; }
        public Builder setImageQueueDepth(int depth) { return this; }
        public ImageAnalysis build() { return new ImageAnalysis(); }
    }

    private ImageAnalysis() {}

    public void setAnalyzer(Executor executor, Analyzer analyzer) {}
}
