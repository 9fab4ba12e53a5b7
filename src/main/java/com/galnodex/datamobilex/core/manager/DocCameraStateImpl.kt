package com.galnodex.datamobilex.core.manager

/**
 * DocEvent helper which is allowed to track and store camera state
 */
internal class DocCameraStateImpl(
    private val settingsManager: SettingsManager,
) : DocCameraState {

    /**
     * Both flags start false, so the camera never reopens until both are applied as true.
     */
    private var isFromCameraScanner: Boolean = false

    private var isCanOpenCameraAgain: Boolean = false

    /**
     * Applies whether the barcode was received from the camera scanner
     */
    override fun applyIsFromCameraScanner(value: Boolean) {
        isFromCameraScanner = value
    }

    /**
     * Applies whether the camera may be opened again
     */
    override fun applyIsCanOpenCameraAgain(value: Boolean) {
        isCanOpenCameraAgain = value
    }

    /**
     * Invokes [onAllowed] once if reopening the camera is enabled and currently allowed
     */
    override fun requestOpenCamera(condition: Boolean, onAllowed: () -> Unit) {
        if (settingsManager.general()
                .isOpenCameraAgain && isFromCameraScanner && isCanOpenCameraAgain && condition
        ) {
            // Cleared before invoking, so one grant opens the camera at most once, even if
            // onAllowed requests again.
            applyIsCanOpenCameraAgain(false)
            onAllowed.invoke()
        }
    }

}
