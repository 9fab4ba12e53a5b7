/*
 * Opens the cloud PIN trial input by setting its screen-state flag to true.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class PinTrialInputShowAction(
    val screenState: LicenseScreenState
) : () -> Unit {
    override fun invoke() {
        screenState.updateIsCloudPinTrialInput(true)
    }
}
