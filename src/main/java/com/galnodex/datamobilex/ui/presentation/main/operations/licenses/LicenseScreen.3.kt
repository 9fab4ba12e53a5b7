package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Shows license details for the device and wires the cloud account actions to confirmation sheets
 * on the given sheet state and scope.
 */
@Composable
private fun LicenseDataContent(
    modifier: Modifier,
    state: AppBottomSheetState,
    screenState: LicenseScreenState,
    provider: ResourcesProvider,
    scope: CoroutineScope,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onUnbindCloud: () -> Unit,
    onExitCloud: () -> Unit,
    onDeleteCloud: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val license = screenState.license
        val workMode = screenState.licenseWorkMode
        // The card needs both a license and a work mode; if either is null the column stays empty
        // and no cloud actions are offered.
        if (license != null && workMode != null) {
            // A null device id or name is shown as an empty string rather than hiding the card.
            LicenseInfoCard(
                modifier = Modifier.fillMaxWidth(),
                deviceId = screenState.deviceId ?: "",
                deviceName = screenState.deviceName ?: "",
                workMode = workMode,
                license = license,
                banned = screenState.isBanned,
                merchantId = screenState.merchantId,
                canUnbind = screenState.canUnbind,
                canDeleteCloudUserAccount = screenState.canDeleteCloudUserAccount,
                onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
                onExitCloudClick = {
                    showConfirmExitCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onConfirmed = onExitCloud,
                    )
                },
                onUnbindCloudClick = {
                    showConfirmUnbindCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onApply = onUnbindCloud,
                    )
                },
                onDeleteUserFromCloudClick = {
                    showConfirmDeleteCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onApply = onDeleteCloud,
                    )
                },
            )
        }
    }
}

/**
 * Footer action buttons. Each flag is independent, so any combination, including none, can show.
 * They always appear in this fixed order, 10dp apart.
 */
@Composable
private fun FooterContent(
    modifier: Modifier,
    isShowFreeLicenseButton: Boolean,
    isShowSignInCloudButton: Boolean,
    isShowCheckCloudConnectionButton: Boolean,
    onFreeLicenseClick: () -> Unit,
    onSignInCloudClick: () -> Unit,
    onCheckCloudConnectionClick: () -> Unit,
) {
    // Button titles come from the composition-local resources, not from a provider parameter.
    val provider = LocalResources.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (isShowFreeLicenseButton) {
            // The free license button uses the relief primary variant color so it stands apart
            // from the cloud buttons.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.title_promo_license),
                style = primaryFilledButtonStyle().copy(
                    containerColor = MaterialTheme.colors.reliefPrimaryVariant,
                    disabledContainerColor = null,
                ),
                onClick = onFreeLicenseClick,
            )
        }
        if (isShowSignInCloudButton) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.action_cloud_sign_in),
                style = primaryFilledButtonStyle(),
                onClick = onSignInCloudClick,
            )
        }
        if (isShowCheckCloudConnectionButton) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.action_cloud_check_connection),
                style = primaryFilledButtonStyle(),
                onClick = onCheckCloudConnectionClick,
            )
        }
    }
}
