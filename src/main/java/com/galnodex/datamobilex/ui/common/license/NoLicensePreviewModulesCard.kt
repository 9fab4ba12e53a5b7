/*
 * Shows the given License's modules in an AppCardBox, in License work mode and not banned, exactly
 * as FullNfrPreviewCard does. Both therefore render the same for one License.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

class NoLicensePreviewModulesCard(private val license: License) {
    @Composable
    operator fun invoke() {
        AppCardBox {
            LicenseModulesInfo(
                license = license,
                licenseWorkMode = LicenseWorkMode.License,
                isBanned = false,
            )
        }
    }
}
