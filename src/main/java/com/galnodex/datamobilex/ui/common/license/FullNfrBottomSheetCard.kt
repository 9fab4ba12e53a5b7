/*
 * Renders the main license info card in full license work mode with isBottomSheetView set to true,
 * which asks LicenseMainInfo for its bottom-sheet variant. Apart from that flag, it passes the
 * same fixed inputs as FullNfrCard.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

internal class FullNfrBottomSheetCard(
    private val license: License
) {

    @Composable
    operator fun invoke() {
        AppCardBox {
            // The callbacks are no-ops and canDeleteCloudUserAccount is false, so the card's
            // buttons trigger nothing outside it.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склад №1",
                licenseWorkMode = LicenseWorkMode.License,
                license = license,
                isBanned = false,
                merchantId = "merchantId1",
                appInstallSource = AppInstallSource.GOOGLE_PLAY,
                isBottomSheetView = true,
                onCopyDeviceIdToClipboardClick = {},
                onExitCloudClick = {},
                onDeleteCloudClick = {},
                canDeleteCloudUserAccount = false
            )
        }
    }
}
