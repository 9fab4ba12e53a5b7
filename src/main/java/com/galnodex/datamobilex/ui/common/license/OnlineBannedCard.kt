/*
 * Renders the same LicenseMainInfo block as NoLicensePreviewCard for the given License, with
 * identical fixed device, merchant, install-source and layout values. It differs only in passing
 * isBanned as true.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

class OnlineBannedCard(private val license: License) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            // The click handlers are empty lambdas, so copy, exit and delete clicks have no
            // effect.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склада №2",
                licenseWorkMode = LicenseWorkMode.License,
                license = license,
                isBanned = true,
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
