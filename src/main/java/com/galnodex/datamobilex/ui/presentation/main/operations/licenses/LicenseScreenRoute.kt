/*
 * Wires a licence view model to the licence screen. On create it asks the view model whether the
 * licence can be unbound, then collects the view model's state for the screen and its one-off
 * events for navigation and clipboard work. Every screen callback is a view-model method
 * reference, except back, which pops the main nav controller's stack. Events are collected in a
 * LaunchedEffect keyed on the view model, so the collector restarts only when a different view
 * model is passed.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.R
import kotlinx.coroutines.launch

// Moved out of LicenseScreen.kt unchanged: a route of another version of the licence screen
// (LicenseEvent, uiState and the on*Click view-model API do not exist in this version). Nothing
// calls it; LicenseScreen() is the entry point used by the graphs.

@Composable
internal fun LicenseScreenRoute(viewModel: LicenseViewModel, mainNavController: NavHostController) {
    // checkCanUnbindLicense runs in the onCreate callback of LifeCycle; the other lifecycle
    // callbacks do nothing.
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
        LaunchedEffect(viewModel) {
            viewModel.events.collect { event ->
                when (event) {
                    is LicenseEvent.ScanLicenseClick -> {
                        // A scan-licence event opens the QR scanner and passes it the event's
                        // target screen.
                        navController.navigate(Screen.QrScanner.passData(QrScannerData(event.targetScreen)))
                    }

                    is LicenseEvent.CopyDeviceIdToClipboard -> {
                        val clipManager =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip gets an empty label; only the event's text is copied.
                        val clipData = ClipData.newPlainText("", event.text)
                        clipManager.setPrimaryClip(clipData)
                        // The snackbar call is launched in the composition's scope, so the event
                        // collector moves on to the next event without waiting for it.
                        scope.launch { viewModel.showSnackbar(context.getString(R.string.msg_copied_to_clipboard)) }
                    }

                    else -> {}
                }
            }
        }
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
