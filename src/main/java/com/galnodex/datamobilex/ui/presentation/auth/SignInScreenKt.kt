/*
 * Turns sign-in view-model events and scanned barcodes into bottom sheets, error notifications and
 * view-model calls. Most helpers launch in the given CoroutineScope and call
 * AppBottomSheetState.show. Their button callbacks hide the sheet before they call the view model
 * or onCommit. The licence-support flow creates Compose state on the spot, shares it with
 * LicenseSupportSheetContent and sends the user's answer back through confirmLicenseSupportExpire.
 * Closing that sheet counts as false. A scanned barcode goes either to PIN login or to the view
 * model's general barcode handler, depending on two flags in the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.compose.rememberNavController
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.helpers.ScreenSizesPreview
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.showChangeLogBottomSheet
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Accessors for a Boolean state held by the Password composable.
internal fun getPasswordState(state: MutableState<Boolean>) = state.value

/**
 * Writing through the MutableState lets any composable that reads it recompose with the new value.
 */
internal fun setPasswordState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Only three expiry variants open the sheet, and Failed shows its failure as an error. Any other
 * CheckLicenseSupportAt variant falls through both branches and does nothing.
 */
internal suspend fun handleCheckLicenseSupportAtEvent(
    event: SignInViewModel.Event.CheckLicenseSupportAt,
    viewModel: SignInViewModel,
    notificationBus: NotificationBus,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
) {
    if (
        event is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterMonth ||
        event is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterWeek ||
        event is SignInViewModel.Event.CheckLicenseSupportAt.AlreadyExpired
    ) {
        // The onCommit lambda captures the event, so the view model learns which expiry variant
        // the answer belongs to.
        showLicenseSupportAtBottomSheet(
            event = event,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            onCommit = { isSuccess -> viewModel.confirmLicenseSupportExpire(event, isSuccess) }
        )
    } else if (event is SignInViewModel.Event.CheckLicenseSupportAt.Failed) {
        notificationBus.showError(event.failure)
    }
}

/**
 * Chooses the message and whether the never-ask option is visible from the event variant, then
 * shows a custom sheet that shares these states with its content.
 */
private fun showLicenseSupportAtBottomSheet(
    event: SignInViewModel.Event.CheckLicenseSupportAt,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: (Boolean) -> Unit
) {
    // These states are built fresh on each call rather than remembered in a composition. Each
    // sheet therefore starts with never-ask off and the selection set to Neutral, and the states
    // live only as long as the sheet lambda holds them.
    val isShowNeverAskState = mutableStateOf(false)
    val isNeverAskState = mutableStateOf(false)
    val bottomSheetSelectState = mutableStateOf<AppBottomSheetState.BottomSheetSelectState>(AppBottomSheetState.BottomSheetSelectState.Commit.Neutral)
    // If toMaskString returns null, the date is left empty and the message is built with an empty
    // date.
    val expiredAt = event.expiredAtInSec.toMaskString("dd.MM.yyyy") ?: ""

    var message = ""
    // The month-ahead warning hides the never-ask option, while the week-ahead and already-expired
    // variants show it. Month and week use the same expire-soon text.
    if (event is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterMonth) {
        isShowNeverAskState.value = false
        message = resourcesProvider.getString(
            R.string.dialog_license_support_expire_soon_message,
            expiredAt,
        )
    } else if (event is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterWeek) {
        isShowNeverAskState.value = true
        message = resourcesProvider.getString(
            R.string.dialog_license_support_expire_soon_message,
            expiredAt,
        )
    } else if (event is SignInViewModel.Event.CheckLicenseSupportAt.AlreadyExpired) {
        isShowNeverAskState.value = true
        message = resourcesProvider.getString(
            R.string.dialog_license_support_already_expired_message,
            expiredAt,
        )
    }

    coroutineScope.launch {
        // onDismiss passes false, so closing the sheet without committing is reported as a
        // negative answer.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Custom(
                clickState = bottomSheetSelectState,
                content = {
                    LicenseSupportSheetContent(
                        resourcesProvider = resourcesProvider,
                        isShowNeverAskState = isShowNeverAskState,
                        isNeverAskState = isNeverAskState,
                        bottomSheetSelectState = bottomSheetSelectState,
                        coroutineScope = coroutineScope,
                        onCommit = onCommit,
                        bottomSheetState = bottomSheetState,
                        title = message,
                    )()
                }
            ),
            onDismiss = { onCommit(false) },
        )
    }
}

internal suspend fun handleShowChangeLogEvent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    changeLogComponent: ChangeLogComponent,
    notificationBus: NotificationBus,
    onCloseChangelog: () -> Unit,
) {
    // Launches into the given scope and returns at once, without waiting for the change log sheet.
    coroutineScope.launch {
        showChangeLogBottomSheet(bottomSheetState, changeLogComponent, notificationBus, onCloseChangelog)
    }
}

/**
 * Shows a sheet with isCancelable false and only a Continue action, so the user can move on only
 * through that button and onCommit.
 */
internal fun showCantLoadCloudSettingsBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
    resourcesProvider: ResourcesProvider,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.notification_import_cloud_settings_fail_title),
                text = resourcesProvider.getString(R.string.notification_import_cloud_settings_fail_description),
                isCancelable = false,
                positive = resourcesProvider.getString(R.string.action_continue)
                        to {
                            // hide is awaited before onCommit runs, so the next step starts only
                            // after the sheet has closed.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onCommit()
                            }
                        }
            ),
        )
    }
}

/**
 * Unlike the other helpers, this one calls show in the caller's coroutine instead of launching it.
 * The string resources are read before the sheet is shown.
 */
internal suspend fun showFindLicenseFileOnDemoModeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    viewModel: SignInViewModel,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    val title = resourcesProvider.getString(R.string.dialog_license_file_exist_on_selected_demo_mode_title)
    val text = resourcesProvider.getString(R.string.dialog_license_file_exist_on_selected_demo_mode_text)
    val question = resourcesProvider.getString(R.string.dialog_license_file_exist_on_selected_demo_mode_question)
    val yesLabel = resourcesProvider.getString(R.string.action_yes)
    val noLabel = resourcesProvider.getString(R.string.action_no)

    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = title,
            text = text,
            question = question,
            isCancelable = true,
            positive = yesLabel to {
                // "Yes" leaves demo mode and applies the licence file found. "No" stays in demo
                // mode and goes on with the next init step.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.enableLicenseByFileFromDemo()
                }
            },
            negative = noLabel to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.performInitNextStep()
                }
            },
        ),
        {
            // Closing the sheet declines the offer, as "No" does.
            coroutineScope.launch {
                viewModel.performInitNextStep()
            }
        }
    )
}

internal suspend fun onBarcodeScanned(
    barcodeArgs: BarcodeArgs,
    viewModel: SignInViewModel,
    screenState: SignInScreenState,
    bottomSheetState: AppBottomSheetState
) {
    // The barcode is treated as a PIN while a cloud PIN is being entered or awaited from the
    // camera. Both flags are cleared first, so a later scan goes to the general handler. Then
    // comes PIN login with trial licence activation, and after that the sheet is hidden.
    if (screenState.isCloudPinInput || screenState.isWaitCloudPinScanFromCamera) {
        screenState.updateIsCloudPinInput(false)
        screenState.updateIsWaitCloudPinScanFromCamera(false)
        val pin = barcodeArgs.barcode
        viewModel.loginByPinCodeAndActivateTrialLicense(pin)
        bottomSheetState.hide()
    } else {
        // Outside the PIN case, the whole BarcodeArgs goes to the view model's general barcode
        // handler.
        viewModel.onBarcodeScanned(barcodeArgs)
    }
}

/**
 * Renders SignInScreen for preview inside AppThemePreview, passing an empty Intent.
 */
@Composable
@ScreenSizesPreview
private fun SignInScreenPreview() {
    AppThemePreview {
        SignInScreen(
            intent = Intent()
        )
    }
}
