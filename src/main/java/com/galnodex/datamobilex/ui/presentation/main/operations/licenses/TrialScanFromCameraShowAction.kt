/*
 * Marks the screen as waiting for a camera scan of the trial PIN.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class TrialScanFromCameraShowAction(
    val screenState: LicenseScreenState
) : () -> Unit {
    override fun invoke() {
        screenState.updateIsWaitCloudPinTrialScanFromCamera(true)
    }
}
