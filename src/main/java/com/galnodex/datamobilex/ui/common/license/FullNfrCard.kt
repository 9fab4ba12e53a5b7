/*
 * Renders main info for a given License in full license work mode, outside a bottom sheet. It uses
 * fixed device, merchant and install-source values and is not marked as banned.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

/**
 * Holds only the license, and every other LicenseMainInfo input is a constant, so the output
 * varies only with it.
 */
internal class FullNfrCard(
    private val license: License
) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            // Empty lambdas make copy, exit-cloud and delete-cloud taps inert, and
            // canDeleteCloudUserAccount is passed as false.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склад №1",
                licenseWorkMode = LicenseWorkMode.License,
                license = license,
                isBanned = false,
                merchantId = "merchantId1",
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
