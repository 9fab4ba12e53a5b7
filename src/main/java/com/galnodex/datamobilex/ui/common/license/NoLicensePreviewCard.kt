/*
 * Renders the main license block for the given License inside an AppCardBox. Every other input of
 * LicenseMainInfo is fixed: a constant device id, device name and merchant id, Google Play as the
 * install source, not banned, no bottom-sheet layout, and cloud deletion disallowed.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

class NoLicensePreviewCard(private val license: License) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            // All three click handlers are empty lambdas, so those clicks do nothing here.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склада №2",
                licenseWorkMode = LicenseWorkMode.License,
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
