package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LicenseScreenRoute(viewModel: LicenseViewModel, mainNavController: NavHostController) {
    // Only onCreate does work. The unbind check is not repeated on later lifecycle steps.
    LifeCycle(
        onCreate = {
            viewModel.checkCanUnbindLicense()
        },
        onStart = {},
        onResume = {},
        onPause = {},
        onStop = {},
        onDestroy = {},
    ) {
        val uiState by viewModel.state.collectAsStateWithLifecycle()
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val navController = LocalNavController.current
        // Keyed on the view model, so recomposition does not restart the collector. A new instance
        // cancels it and starts a fresh one.
        LaunchedEffect(viewModel) {
            viewModel.events.collect { event ->
                when (event) {
                    is LicenseEvent.ScanLicenseClick -> {
                        // Navigates with the local nav controller. Back press, by contrast, pops
                        // mainNavController.
                        navController.navigate(Screen.QrScanner.passData(QrScannerData(event.targetScreen)))
                    }

                    is LicenseEvent.CopyDeviceIdToClipboard -> {
                        val clipManager =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("", event.text)
                        clipManager.setPrimaryClip(clipData)
                        // Launched in its own coroutine, so the collector can take the next event
                        // while the snackbar is up.
                        scope.launch { viewModel.showSnackbar(context.getString(R.string.msg_copied_to_clipboard)) }
                    }

                    else -> {}
                }
            }
        }
        // Both registration callbacks are bound to the same onGoToRegistrationClick handler.
        LicenseScreen(
            uiState = uiState,
            onCopyDeviceIdToClipboardClick = viewModel::onCopyDeviceIdToClipboardClick,
            onCancelClick = viewModel::onCancelClick,
            onRequestTrialLicenseClick = viewModel::onRequestTrialLicenseClick,
            onCreateNewFreeLicenseClick = viewModel::onCreateNewFreeLicenseClick,
            onGoToRegistrationReplaceUrlClick = viewModel::onGoToRegistrationClick,
            onScanQrCodeClick = viewModel::onScanQrCodeClick,
            onGoToUserAccountClick = viewModel::onGoToUserAccountClick,
            onManualLicenseActivateClick = viewModel::onManualLicenseActivateClick,
            onDeleteCloudClick = viewModel::onDeleteCloudClick,
            onExitCloudClick = viewModel::onExitCloudClick,
            onUnbindCloudClick = viewModel::onUnbindCloudClick,
            onBackPressed = mainNavController::popBackStack,
            onBindToOnPremise = viewModel::onBindToOnPremise,
            onGoToRegistrationClick = viewModel::onGoToRegistrationClick
        )
    }
}

/**
 * Shows a confirm sheet for leaving the cloud. Rejecting only hides the sheet. Confirming calls
 * onConfirmed and then hides it.
 */
private fun showConfirmExitCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onConfirmed: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_exit_clout_title),
                message = resourcesProvider.getString(R.string.dialog_license_exit_cloud_message),
                leftActionIsClose = true,
                rejectAction = resourcesProvider.getString(R.string.action_to_stay) to {
                    // The action callbacks are plain lambdas, so hiding the sheet is launched in
                    // the caller's scope.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                confirmAction = resourcesProvider.getString(R.string.action_do_exit) to {
                    // onConfirmed runs synchronously before the hide is launched, so the action
                    // does not depend on that coroutine finishing.
                    onConfirmed()
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                content = {},
            )
        )
    }
}

/**
 * Splits the license data across two stacked cards. The top card gets device identity and the
 * exit/delete cloud actions. Only the bottom card gets the unbind action and isCanUnbindLicense.
 */
@Composable
private fun LicenseInfoCard(
    modifier: Modifier,
    deviceId: String,
    deviceName: String,
    licenseWorkMode: LicenseWorkMode,
    license: License,
    isBanned: Boolean,
    merchantId: String,
    isCanUnbindLicense: Boolean,
    canDeleteCloudUserAccount: Boolean,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onExitCloudClick: () -> Unit,
    onUnbindCloudClick: () -> Unit,
    onDeleteCloudClick: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard {
            AppCardBox {
                LicenseInfoCardTop(
                    deviceId = deviceId,
                    deviceName = deviceName,
                    licenseWorkMode = licenseWorkMode,
                    license = license,
                    isBanned = isBanned,
                    merchantId = merchantId,
                    onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
                    onExitCloudClick = onExitCloudClick,
                    onDeleteCloudClick = onDeleteCloudClick,
                    canDeleteCloudUserAccount = canDeleteCloudUserAccount,
                )
            }
        }

        // The 8 dp top padding keeps a gap below the first card.
        AppCard(modifier = Modifier.padding(top = 8.dp)) {
            AppCardBox {
                LicenseInfoCardBottom(
                    license = license,
                    licenseWorkMode = licenseWorkMode,
                    isBanned = isBanned,
                    isCanUnbindLicense = isCanUnbindLicense,
                    onUnbindCloudClick = onUnbindCloudClick,
                )
            }
        }
    }
}
