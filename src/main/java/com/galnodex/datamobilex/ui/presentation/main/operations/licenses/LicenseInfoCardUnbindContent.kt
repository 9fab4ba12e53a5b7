/*
 * Builds the modules section of the license card as a ColumnScope composable lambda. It always
 * shows LicenseModulesInfo and, below it, an optional full-width unbind button wired to
 * onUnbindCloudClick.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.common.license.LicenseModulesInfo

internal fun licenseInfoCardUnbindContent(
    license: License,
    licenseWorkMode: LicenseWorkMode,
    isBanned: Boolean,
    isCanUnbindLicense: Boolean,
    onUnbindCloudClick: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    LicenseModulesInfo(
        license = license,
        licenseWorkMode = licenseWorkMode,
        isBanned = isBanned,
    )
    // Unbinding is not offered in demo mode
    if (isCanUnbindLicense && licenseWorkMode != LicenseWorkMode.Demo) {
        // The button appears only when isCanUnbindLicense is true and the mode is not Demo. It
        // gets 8dp of top padding below the modules info, and its label is resolved through
        // LocalResources at composition.
        AppButton(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            onClick = onUnbindCloudClick,
            text = LocalResources.current.getString(R.string.action_cloud_unbind_license),
            style = negativeOutlinedButtonStyle(),
        )
    }
}
