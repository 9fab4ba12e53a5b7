/*
 * Closes the cloud PIN trial input by setting its screen-state flag to false.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class PinTrialInputHideAction(
    val screenState: LicenseScreenState
) : () -> Unit {
    override fun invoke() {
        screenState.updateIsCloudPinTrialInput(false)
    }
}
