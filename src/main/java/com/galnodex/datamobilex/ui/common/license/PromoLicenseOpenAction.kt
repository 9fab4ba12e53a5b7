/*
 * Opens the free-license flow in one of two ways, chosen by isRegisterOnCommit: either a PIN-entry
 * bottom sheet, or hiding the current sheet and requesting a trial license. In the PIN path, a
 * committed PIN reaches onCommitClick through PromoPinCommitHandler. The optional negative button
 * starts a chain of three sheets: cloud registration, then email confirmation, then activation
 * confirmation. Each sheet's callback opens the next, and all of them share one bottomSheetState
 * and coroutineScope. The email typed during registration is carried through the chain and reaches
 * onRegisterInCloudClick only after it has been confirmed.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Действие открытия бесплатной лицензии.
 */
internal class PromoLicenseOpenAction(
    private val isRegisterOnCommit: Boolean,
    private val beforeShowInputPin: (() -> Unit)?,
    private val settingsManager: SettingsManager,
    private val activity: BaseActivity,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val negativeButtonStyle: ButtonStyle,
    private val onDismissCloudPinBottomSheet: () -> Unit,
    private val onScanClick: () -> Unit,
    private val requestTrialLicense: () -> Unit,
    private val onCommitClick: (String) -> Unit,
    private val onCloseBottomSheet: () -> Unit,
    private val changeEmailButtonStyle: ButtonStyle,
    private val cancelButtonStyle: ButtonStyle,
    private val receiveLicenseButtonStyle: ButtonStyle,
    private val onRegisterInCloudClick: (String) -> Unit,
) : () -> Unit {

    /**
     * Implementing the function type lets an instance be passed wherever a no-argument callback is
     * expected. Each call builds fresh form and button state instead of reusing state from an
     * earlier call.
     */
    override fun invoke() {
        if (isRegisterOnCommit) {
            // Переход к отправке пинкода
            beforeShowInputPin?.invoke()
            val formState = mutableStateOf<BottomSheetActionParams?>(null)
            // The negative button is offered only when the soft scanner button mode is anything
            // other than NONE. With NONE there is no button, so the registration chain below
            // cannot be reached from this sheet.
            val hasPortableScanner =
                settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE
            // The negative button state starts as SUCCESS and is created on every call, so a new
            // sheet never inherits a state set during an earlier invocation.
            val registerButtonState = mutableStateOf(
                BottomSheetData(
                    dataState = BottomSheetDataState.SUCCESS,
                )
            )
            // The callbacks nest: the registration sheet passes the entered email to the
            // confirmation sheet, which passes the confirmed address into the activation sheet's
            // receive-license handler. Closing any sheet in the chain calls the same
            // onCloseBottomSheet, while dismissing the PIN sheet itself calls
            // onDismissCloudPinBottomSheet.
            activity.showInputPinBottomSheet(
                formState = formState,
                state = bottomSheetState,
                context = coroutineScope,
                resourcesProvider = resourcesProvider,
                withNegativeButton = hasPortableScanner,
                negativeButtonState = registerButtonState,
                negativeButtonStyle = negativeButtonStyle,
                pinCodeCommitHandler = PromoPinCommitHandler(
                    coroutineScope = coroutineScope,
                    onCommitClick = onCommitClick,
                    bottomSheetState = bottomSheetState
                ),
                onNegativeButtonClick = {
                    coroutineScope.showCloudRegistrationBottomSheet(
                        state = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        title = resourcesProvider.getString(R.string.action_get_license),
                        onNextButtonClick = { email ->
                            coroutineScope.showConfirmEmailBottomSheet(
                                state = bottomSheetState,
                                resourcesProvider = resourcesProvider,
                                email = email,
                                changeEmailButtonStyle = changeEmailButtonStyle,
                                onSendButtonClick = { confirmedEmail ->
                                    coroutineScope.showConfirmActivationPromoLicenseBottomSheet(
                                        state = bottomSheetState,
                                        resourcesProvider = resourcesProvider,
                                        cancelButtonStyle = cancelButtonStyle,
                                        receiveLicenseButtonStyle = receiveLicenseButtonStyle,
                                        onReceiveLicenseButtonClick = {
                                            onRegisterInCloudClick(confirmedEmail)
                                        },
                                        onCloseBottomSheet = onCloseBottomSheet,
                                    )
                                },
                                onCloseBottomSheet = onCloseBottomSheet
                            )
                        },
                        onCloseBottomSheet = onCloseBottomSheet
                    )
                },
                onDismissRequest = {
                    onDismissCloudPinBottomSheet()
                },
                onScanClick = onScanClick
            )
        } else {
            // hide() runs in a launched coroutine, so requestTrialLicense is called straight away
            // without waiting for the sheet to finish hiding.
            coroutineScope.launch { bottomSheetState.hide() }
            requestTrialLicense()
        }
    }

}
