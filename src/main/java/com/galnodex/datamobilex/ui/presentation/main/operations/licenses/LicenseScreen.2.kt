package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

// Routes a scanned barcode to the action matching the current input mode
private fun onBarcodeScanned(barcode: String, screenState: LicenseScreenState, viewModel: LicenseViewModel) {
    // Empty scans are dropped, so no mode flag is cleared and nothing is sent to the view model.
    if (barcode.isNotEmpty()) {
        // Flags are cleared before the call, so a following scan is not routed to the same
        // one-shot action. Typed input and the camera wait are cleared together because either one
        // selects this mode.
        if (screenState.isCloudPinLoginInput() || screenState.isWaitCloudPinLoginScanFromCamera()) {
            screenState.updateIsCloudPinLoginInput(false)
            screenState.updateIsWaitCloudPinLoginScanFromCamera(false)
            viewModel.loginByPinCode(barcode)
        } else if (screenState.isCloudPinTrialInput() || screenState.isWaitCloudPinTrialScanFromCamera()) {
            screenState.updateIsCloudPinTrialInput(false)
            screenState.updateIsWaitCloudPinTrialScanFromCamera(false)
            viewModel.loginByPinCodeAndActivateTrialLicense(barcode)
        } else if (screenState.isCertificateInput()) {
            screenState.setIsCertificateInput(false)
            viewModel.activateCertificate(barcode)
        } else {
            viewModel.loginByPinCode(barcode)
        }
    }
}

@Composable
private fun ScreenContent(
    activity: BaseActivity,
    settingsManager: SettingsManager,
    screenState: LicenseScreenState,
    appBottomSheetState: AppBottomSheetState,
    scrollState: ScrollState,
    resourcesProvider: ResourcesProvider,
    scope: CoroutineScope,
    viewModel: LicenseViewModel,
    onShowPromoLicense: () -> Unit,
) {
    val currentState = screenState.screenState

    when (currentState) {
        LicenseScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        LicenseScreenState.ScreenState.USUAL -> {
            val negativeButtonStyle = outlinedButtonStyle()
            // This remembered state belongs to the USUAL branch. It is discarded whenever the
            // screen switches to LOADING and starts again as SUCCESS.
            val dataState = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) }
            DataContent(
                modifier = Modifier.fillMaxSize(),
                scrollState = scrollState,
                appBottomSheetState = appBottomSheetState,
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                scope = scope,
                onCopyDeviceId = remember(viewModel) {
                    {
                        viewModel.copyDeviceIdToClipboard()
                    }
                },
                onUnbindCloud = remember(viewModel) {
                    {
                        viewModel.unbindCloudLicense()
                    }
                },
                onShowAuthorization = {
                    showAuthorizationBottomSheet(
                        activity = activity,
                        screenState = screenState,
                        appBottomSheetState = appBottomSheetState,
                        scope = scope,
                        resourcesProvider = resourcesProvider,
                        settingsManager = settingsManager,
                        negativeButtonStyle = negativeButtonStyle,
                        dataState = dataState,
                        onSuccess = { pinCode: String -> viewModel.loginByPinCode(pinCode) },
                        onError = { pinCode: String -> viewModel.loginByPinCodeAndActivateTrialLicense(pinCode) },
                    )
                },
                onLoadFromCloud = remember(viewModel) {
                    {
                        viewModel.loadLicenseFromCloud()
                    }
                },
                onLogoutCloud = remember(viewModel) { viewModel::logoutCloud },
                onDeleteCloud = remember(viewModel) { viewModel::deleteCloud },
                onShowPromoLicense = onShowPromoLicense,
            )
        }

        else -> {}
    }
}

@Composable
private fun LoadingContent() {
    // The indicator sits at the top centre, inset by the shared loading padding, not centred
    // vertically.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}
