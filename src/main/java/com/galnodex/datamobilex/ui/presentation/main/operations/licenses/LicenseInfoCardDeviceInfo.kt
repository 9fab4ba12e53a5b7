/*
 * Builds the device info section of the license card as a ColumnScope composable lambda that
 * passes every argument to LicenseMainInfo unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.ui.common.license.LicenseMainInfo

/**
 * The builder itself is not composable. The install source is read from
 * LocalAppInstallSourceDetector only when the returned lambda composes, so it comes from the
 * composition where the lambda is used.
 */
internal fun licenseInfoCardDeviceInfo(
    deviceId: String,
    deviceName: String,
    licenseWorkMode: LicenseWorkMode,
    license: License,
    isBanned: Boolean,
    merchantId: String,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onExitCloudClick: () -> Unit,
    onDeleteCloudClick: () -> Unit,
    canDeleteCloudUserAccount: Boolean,
): @Composable ColumnScope.() -> Unit = {
    LicenseMainInfo(
        deviceId = deviceId,
        deviceName = deviceName,
        licenseWorkMode = licenseWorkMode,
        license = license,
        isBanned = isBanned,
        merchantId = merchantId,
        appInstallSource = LocalAppInstallSourceDetector.current.getSource(),
        onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
        onExitCloudClick = onExitCloudClick,
        onDeleteCloudClick = onDeleteCloudClick,
        canDeleteCloudUserAccount = canDeleteCloudUserAccount,
    )
}
