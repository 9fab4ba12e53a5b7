/*
 * Wraps a given License in an AppCardBox that shows its main info in demo work mode. Every other
 * input is fixed: a set device id and name, not banned, GOOGLE_PLAY install source, and not in
 * bottom-sheet layout.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

/**
 * Only the license comes from the caller, so the card's output changes only with it.
 */
internal class DemoLicenseMainInfoCard(
    private val license: License
) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            // All three click callbacks are empty lambdas, so copy, exit and delete taps do
            // nothing, and canDeleteCloudUserAccount is passed as false.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склад №2",
                licenseWorkMode = LicenseWorkMode.Demo,
                license = license,
                isBanned = false,
                merchantId = "merchantId2",
                appInstallSource = AppInstallSource.GOOGLE_PLAY,
                isBottomSheetView = false,
                onCopyDeviceIdToClipboardClick = {},
                onExitCloudClick = {},
                onDeleteCloudClick = {},
                canDeleteCloudUserAccount = false
            )
        }
    }
}
