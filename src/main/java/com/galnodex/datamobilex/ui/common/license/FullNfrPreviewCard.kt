/*
 * Shows the modules of the given License inside an AppCardBox. The work mode is fixed to License
 * and the ban flag is false, so only the License changes the output.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppCardBox

class FullNfrPreviewCard(private val license: License) {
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
