package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

/**
 * Fixed License-mode state with trial not activated, and only license varies. It is not
 * collapsible, unlike FullNfrBottomSheetCard.
 */
internal class FullNfrCard(
    private val license: License
) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            // errorText is null, and both handlers are empty lambdas, so taps trigger nothing.
            LicenseMainInfo(
                deviceId = "AQ61F9A157C0AEB7DAEB7DA",
                deviceName = "Устройство склад №1",
                workMode = LicenseWorkMode.License,
                isTrialActivated = false,
                licenseNumber = "merchantId1",
                installSource = AppInstallSource.GOOGLE_PLAY,
                errorText = null,
                onInfoClick = {},
                onLicenseClick = {},
                license = license,
                isLicenseActivated = true,
                isCollapsable = false
            )
        }
    }
}
