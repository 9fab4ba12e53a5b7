package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.common.license.showCloudRegistrationBottomSheet
import com.galnodex.datamobilex.ui.common.license.showInputPinBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the cloud PIN sign-in sheet. From it the user can open cloud registration or start a
 * camera scan.
 */
private fun showAuthorizationBottomSheet(
    activity: BaseActivity,
    screenState: LicenseScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    settingsManager: SettingsManager,
    negativeButtonStyle: ButtonStyle,
    dataState: MutableState<BottomSheetData>,
    onSignInCloudByPinCode: (String) -> Unit,
    onRegisterInCloud: (String) -> Unit,
) {
    // Set before the sheet opens. Commit, registration and close each reset it to false, but
    // starting a camera scan leaves it true and only raises the wait-for-scan flag.
    screenState.updateIsCloudPinLoginInput(true)
    // The sheet gets a new state holder seeded from screenState.pinCode, so typing in it does not
    // update screenState. Certificate scanning is offered unless the soft scanner button mode is
    // NONE.
    showInputPinBottomSheet(
        activity = activity,
        pinCodeState = mutableStateOf(screenState.pinCode),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        isCanScanCertificate = settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE,
        dataState = dataState,
        registrationButtonStyle = negativeButtonStyle,
        onCommit = { pinCode ->
            screenState.updateIsCloudPinLoginInput(false)
            onSignInCloudByPinCode(pinCode)
        },
        onRegistration = {
            screenState.updateIsCloudPinLoginInput(false)
            showCloudRegistrationBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                commitButtonText = resourcesProvider.getString(R.string.action_registration),
                onCommit = { onRegisterInCloud(it) }
            )
        },
        onCloseDialog = {
            screenState.updateIsCloudPinLoginInput(false)
        },
        onScanFromCamera = {
            screenState.updateIsWaitCloudPinLoginScanFromCamera(true)
        }
    )
}

private fun showInputCertificateBottomSheet(
    bottomSheetState: AppBottomSheetState,
    activity: BaseActivity,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    isCanScan: Boolean,
    title: String,
    placeholder: String? = null,
    certificateValue: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    onCommit: (String) -> Unit,
    onCancel: (() -> Unit)? = null,
) {
    // Photo button is offered only when the certificate can be scanned
    val scanButton: Pair<String, () -> Unit>? = if (isCanScan) {
        // The sheet is hidden before the camera scan starts, because both steps run in order in
        // one coroutine.
        resourcesProvider.getString(R.string.action_do_photo) to {
            coroutineScope.launch {
                bottomSheetState.hide()
                activity.startScanFromCamera()
            }
        }
    } else null

    // Each call builds a fresh SUCCESS state, so no result from an earlier sheet carries over.
    val dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
    // A null certificate starts as an empty field.
    val textFieldValue = mutableStateOf(certificateValue ?: "")

    // show() runs in a coroutine, so this function returns before the sheet appears.
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Custom(
                content = {
                    certificateInputContent(
                        resourcesProvider = resourcesProvider,
                        dataState = dataState,
                        textFieldValue = textFieldValue,
                        title = title,
                        placeholder = placeholder,
                        keyboardType = keyboardType,
                        scanButton = scanButton,
                        onCommit = onCommit,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                    )
                }
            ),
            onClose = { onCancel?.invoke() },
        )
    }
}

/**
 * Asks before saving the demo license, which clears data. onCommit runs only when the user answers
 * yes.
 */
private fun showClearDataOnDemoBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_title),
                message = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_message),
                question = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_question),
                true,
                commitButton = resourcesProvider.getString(R.string.action_yes) to {
                    // hide() runs in its own coroutine, so onCommit() starts right away and may
                    // run while the sheet is still closing.
                    coroutineScope.launch { bottomSheetState.hide() }
                    onCommit()
                },
                cancelButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}

/**
 * Asks before activating the free license while another one is active. onCommit runs only when the
 * user answers yes.
 */
private fun showLicenseAlreadyInstalledBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_title),
                message = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_message),
                question = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_question),
                true,
                commitButton = resourcesProvider.getString(R.string.action_yes) to {
                    // hide() runs in its own coroutine, so onCommit() starts right away and may
                    // run while the sheet is still closing.
                    coroutineScope.launch { bottomSheetState.hide() }
                    onCommit()
                },
                cancelButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}
