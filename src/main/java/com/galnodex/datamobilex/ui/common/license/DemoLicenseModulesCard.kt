/*
 * Shows the modules of a given License inside a card, always in demo work mode and never marked as
 * banned.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

internal class DemoLicenseModulesCard(
    private val license: License
) {
    /**
     * Calling the instance like a function composes the card, so it must run inside a composable
     * context.
     */
    @Composable
    operator fun invoke() {
        AppCardBox {
            LicenseModulesInfo(
                license = license,
                licenseWorkMode = LicenseWorkMode.Demo,
                isBanned = false,
            )
        }
    }
}
