/*
 * Returns the device id from the view model's provider; nothing here touches a clipboard.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class CopyDeviceIdAction(
    private val viewModel: LicenseViewModelImpl
) {
    suspend operator fun invoke(): String {
        return viewModel.deviceIdProvider.getDeviceId()
    }
}
