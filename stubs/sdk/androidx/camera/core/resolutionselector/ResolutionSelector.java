// Stand-in for AndroidX CameraX (androidx.camera), which no registry here serves. The camera is a
// device: no camera is found, so ProcessCameraProvider.getInstance completes with an
// ExecutionException and no frame is ever analysed.
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    public static final class Builder {
        public Builder setResolutionStrategy(ResolutionStrategy strategy) { return this; }
        public Builder setResolutionFilter(ResolutionFilter filter) { return this; }
        public ResolutionSelector build() { return new ResolutionSelector(); }
    }

    private ResolutionSelector() {}
}
