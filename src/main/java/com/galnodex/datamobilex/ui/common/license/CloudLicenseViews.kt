/*
 * Builds the cloud-licensing bottom sheets: a promo-license offer, a PIN sign-in sheet, an email
 * registration sheet, an email confirmation sheet and a promo activation confirmation. Each show
 * function launches a coroutine on the caller's scope, builds an AppBottomSheetState.Content value
 * and passes it to the shared bottomSheetState, wiring each button to caller callbacks. Control
 * flows from one sheet to the next through those callbacks: the promo sheet's Try free button
 * opens the PIN sheet, and the PIN sheet's registration button opens the email registration sheet.
 * The confirmation sheet can loop back through registration to itself. validateEditValue runs
 * validators in order and writes the outcome into a BottomSheetData state.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmailAddressValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.FilterChip
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OrientationButtonBlock
import com.galnodex.datamobilex.ui.base.view.orangeButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows the promo offer. Try free opens the PIN sheet with a fresh empty PIN and a SUCCESS data
 * state, and soft scan is enabled whenever the soft scanner button mode setting is anything but
 * NONE. From the PIN sheet, registration opens the email sheet, whose commit calls
 * beforeShowInputPin, if given, before onRegisterInCloudClick with the entered email.
 */
fun showPromoLicenseBottomSheet(
    previewLicense: License,
    isRegisterOnCommit: Boolean,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    settingsManager: SettingsManager,
    negativeButtonStyle: ButtonStyle,
    activity: BaseActivity,
    isShowPostponeContent: Boolean = true,
    onCommitClick: (String) -> Unit,
    onRegisterInCloudClick: (String?) -> Unit,
    doNotRemindToCheckClick: () -> Unit,
    onCloseBottomSheet: (() -> Unit)? = null,
    onDismissCloudPinBottomSheet: () -> Unit,
    beforeShowInputPin: (() -> Unit)? = null,
    onScanClick: () -> Unit,
    requestTrialLicense: () -> Unit,
) {
    // Created once per call, not remembered, and captured both by the switch inside the content
    // and by onCancel below, so the cancel handler reads whatever the user last toggled.
    val isNeverAskState = mutableStateOf(false)

    // Everything below runs in the launched coroutine; if coroutineScope is already cancelled, the
    // body does not start and no sheet is shown.
    coroutineScope.launch {
        val content = AppBottomSheetState.Content.Custom {
            PromoLicenseBottomSheetContent(
                provider = resourcesProvider,
                license = previewLicense,
                isNeverAskState = isNeverAskState,
                isShowPostponeContent = isShowPostponeContent,
                onCommitClick = {
                    showInputPinBottomSheet(
                        activity = activity,
                        pinState = mutableStateOf(""),
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        isShowSoftScan = settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE,
                        dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                        negativeButtonStyle = negativeButtonStyle,
                        onSignInClicked = { onCommitClick(it) },
                        onRegistrationClicked = {
                            showCloudRegistrationBottomSheet(
                                coroutineScope = coroutineScope,
                                bottomSheetState = bottomSheetState,
                                resourcesProvider = resourcesProvider,
                                positiveButtonText = resourcesProvider.getString(R.string.action_begin),
                                onCommit = {
                                    beforeShowInputPin?.invoke()
                                    onRegisterInCloudClick(it)
                                },
                                onCloseBottomSheet = onCloseBottomSheet
                            )
                        },
                        onDismissCloudPinBottomSheet = onDismissCloudPinBottomSheet,
                        onScanClick = onScanClick
                    )
                },
                onLaterClick = {
                    requestTrialLicense()
                }
            )
        }
        // The never-ask flag is acted on only here, on cancel: when the switch is on,
        // doNotRemindToCheckClick runs first, then the optional close callback. The Later button's
        // Boolean argument is ignored by the lambda above, which just calls requestTrialLicense.
        bottomSheetState.show(
            content = content,
            onCancel = {
                if (isNeverAskState.value) doNotRemindToCheckClick()
                onCloseBottomSheet?.invoke()
            }
        )
    }
}

/**
 * Lays out the promo sheet: a title, two hints around a wrap-around row of chips, and a bottom
 * block. The bottom block holds the never-ask switch and the Later button only when
 * isShowPostponeContent is true; the Try free button is always shown.
 */
@Composable
private fun PromoLicenseBottomSheetContent(
    provider: ResourcesProvider,
    license: License,
    isNeverAskState: MutableState<Boolean>,
    isShowPostponeContent: Boolean,
    onCommitClick: () -> Unit,
    onLaterClick: (Boolean) -> Unit,
) {
    TitleBottomSheetContent(
        title = provider.getString(R.string.title_promo_license),
        bottomContent = {
            Column(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (isShowPostponeContent) {
                    // The change handler is remembered with isNeverAskState as its key, so the
                    // lambda is rebuilt only when a different state object is passed in.
                    AppSwitch(
                        title = provider.getString(R.string.title_promo_license_not_ask_again_message),
                        checked = isNeverAskState.value,
                        enabled = true,
                        onCheckedChange = remember(isNeverAskState) {
                            { isChecked: Boolean -> isNeverAskState.value = isChecked }
                        },
                    )
                    // Later reads isNeverAskState.value inside the click lambda, so it passes the
                    // flag as it is at click time, not at composition time.
                    AppButton(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth(),
                        Modifier.fillMaxWidth(),
                        text = provider.getString(R.string.action_later),
                        onClick = remember(onLaterClick, isNeverAskState) {
                            { onLaterClick(isNeverAskState.value) }
                        },
                        style = outlinedButtonStyle()
                    )
                }
                // Try free sits outside the isShowPostponeContent check, so it stays visible even
                // when the switch and Later are hidden.
                AppButton(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    Modifier.fillMaxWidth(),
                    text = provider.getString(R.string.action_try_free),
                    onClick = onCommitClick,
                    style = orangeButtonStyle()
                )
            }
        }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HintText(
                text = provider.getString(R.string.hint_promo_license_available)
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Remembered without keys, so module labels are mapped once when this content enters
            // composition and are reused on recomposition.
            val modules = remember { license.modules.map { it.stringValue(provider) } }
            FlowRow(
                    mainAxisSpacing = 8.dp,
                    crossAxisSpacing = 8.dp,
                    mainAxisAlignment = MainAxisAlignment.Start,
                    mainAxisSize = SizeMode.Expand
            ) {
                // The license type label is always the first chip, followed by each module label;
                // for example, a type with two modules gives three chips.
                listOf(license.type.stringValue(provider)).plus(modules).forEach { module ->
                    FilterChip(text = module)
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            HintText(
                text = provider.getString(R.string.hint_promo_license_need_internet)
            )
        }
    }
}

/**
 * Shows the PIN sign-in sheet. The text field writes into pinState, and both the sign-in button
 * and the keyboard Done action go through onCommit with the current pinState value. The
 * registration button only calls onRegistrationClicked.
 */
fun showInputPinBottomSheet(
    activity: BaseActivity,
    pinState: MutableState<String>,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    isShowSoftScan: Boolean,
    dataState: MutableState<BottomSheetData>,
    negativeButtonStyle: ButtonStyle,
    onSignInClicked: (String) -> Unit,
    onRegistrationClicked: () -> Unit,
    onDismissCloudPinBottomSheet: () -> Unit,
    onScanClick: () -> Unit
) {
    // A null PIN does nothing and yields null. Any non-null PIN, including an empty string, first
    // calls onSignInClicked and then launches the hide, returning that Job. pinState holds a
    // non-null String, so the null branch is not reached from this sheet.
    val onCommit: (String?) -> Job? = { pin ->
        pin?.let {
            onSignInClicked(it)
            coroutineScope.launch {
                bottomSheetState.hide()
            }
        }
    }
    coroutineScope.launch {
        val content = AppBottomSheetState.Content.CommitWithContent(
            dataState = dataState,
            title = resourcesProvider.getString(R.string.title_sign_in_cloud),
            positive = resourcesProvider.getString(R.string.action_cloud_sign_in) to {
                // The positive pair's action reads pinState at click time, so it gets what the
                // user typed rather than the initial value.
                onCommit(pinState.value)
            },
            negative = resourcesProvider.getString(R.string.action_cloud_registration) to {
                // This sheet is not hidden here; whatever onRegistrationClicked shows is passed to
                // the same bottomSheetState.
                onRegistrationClicked()
            },
            negativeButtonStyle = negativeButtonStyle,
            content = {
                BasicTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = pinState.value,
                    onValueChange = { pinState.value = it },
                    singleLine = true,
                    keyboardActions = KeyboardActions(onDone = { onCommit(pinState.value) })
                )
            }
        )
        // Unlike the other sheets here, dismissal is reported through onDismiss rather than
        // onCancel.
        bottomSheetState.show(
            content = content,
            onDismiss = onDismissCloudPinBottomSheet
        )
    }
}

// Applies the validators in order and stops at the first one that does not succeed
internal fun validateEditValue(
    value: String?, validators: List<Validator<String>>?, dataState: MutableState<BottomSheetData>
) {
    // A null validator list leaves dataState untouched, as does an empty one.
    validators?.forEach {
        // A null value is validated as an empty string.
        val validateResult = it.validate(value ?: "")
        // Each validator's result overwrites dataState, so the state ends as SUCCESS only if every
        // validator succeeds. WARNING and ERROR carry the validator's error; ERROR also passes
        // null and false as further arguments.
        dataState.value = when (validateResult.state) {
            Validator.ValidateResultState.SUCCESS -> BottomSheetData(BottomSheetDataState.SUCCESS)
            Validator.ValidateResultState.WARNING -> BottomSheetData(BottomSheetDataState.WARNING, validateResult.error)
            Validator.ValidateResultState.ERROR -> BottomSheetData(BottomSheetDataState.ERROR, validateResult.error, null, false)
        }
        // Stops at the first non-success result. For example, with an empty-check and an
        // email-check and the input "", the empty-check error stays in dataState and the
        // email-check never runs.
        if (validateResult.state != Validator.ValidateResultState.SUCCESS) return
    }
}

/**
 * Shows a single-line email entry sheet, prefilled with email or with "" when it is null. It
 * carries two validators: an empty-string check first, then an email-format check. Any cancel is
 * reported to the optional onCloseBottomSheet.
 */
fun showCloudRegistrationBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    positiveButtonText: String,
    email: String? = null,
    onCommit: (String) -> Unit,
    onCloseBottomSheet: (() -> Unit)? = null
) {
    coroutineScope.launch {
        val content = AppBottomSheetState.Content.EditText(
            title = resourcesProvider.getString(R.string.title_welcome_license_registration),
            placeholder = resourcesProvider.getString(R.string.placeholder_cloud_enter_email),
            positive = positiveButtonText to { value ->
                coroutineScope.launch { bottomSheetState.hide() }
                // onCommit runs right after the hide coroutine is launched, without waiting for
                // the hide to finish.
                onCommit(value)
            },
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            validators = listOf(
                EmptyStringValidator(resourcesProvider.getString(R.string.error_email_cant_be_empty)),
                EmailAddressValidator(resourcesProvider.getString(R.string.error_email_not_valid))
            ),
            valueState = mutableStateOf(email ?: ""),
            maxLines = 1,
            topContent = {
                HintText(
                    text = resourcesProvider.getString(R.string.hint_cloud_enter_email)
                )
            }
        )

        bottomSheetState.show(
            content = content,
            onCancel = { onCloseBottomSheet?.invoke() }
        )
    }
}

/**
 * Shows the email as a single chip with Continue and Change email buttons laid out vertically.
 * Continue launches the hide, then commits the shown email. Change email opens the registration
 * sheet prefilled with this email, and its commit reopens this confirmation for the new address
 * with the same callbacks. The user can repeat that loop any number of times until Continue or
 * cancel.
 */
private fun showConfirmEmailBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    email: String,
    changeEmailButtonStyle: ButtonStyle,
    onCommit: (String) -> Unit,
    onCloseBottomSheet: () -> Unit
) {
    coroutineScope.launch {
        val content = AppBottomSheetState.Content.CommitTextWithChips(
            resourcesProvider.getString(R.string.dialog_license_complete_registration_confirm_email_title),
            resourcesProvider.getString(R.string.dialog_license_complete_registration_confirm_email_message),
            listOf(email),
            null,
            true,
            positive = resourcesProvider.getString(R.string.action_continue) to {
                coroutineScope.launch { bottomSheetState.hide() }
                onCommit(email)
            },
            negative = resourcesProvider.getString(R.string.action_change_email) to {
                // Change email does not hide this sheet itself; the registration sheet is shown on
                // the same bottomSheetState. Cancelling from there also reaches
                // onCloseBottomSheet.
                showCloudRegistrationBottomSheet(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider,
                    positiveButtonText = resourcesProvider.getString(R.string.action_continue),
                    email = email,
                    onCommit = { newEmail ->
                        showConfirmEmailBottomSheet(
                            coroutineScope = coroutineScope,
                            bottomSheetState = bottomSheetState,
                            resourcesProvider = resourcesProvider,
                            email = newEmail,
                            changeEmailButtonStyle = changeEmailButtonStyle,
                            onCommit = onCommit,
                            onCloseBottomSheet = onCloseBottomSheet
                        )
                    },
                    onCloseBottomSheet = onCloseBottomSheet
                )
            },
            negativeButtonStyle = changeEmailButtonStyle,
            orientationButtonBlock = OrientationButtonBlock.VERTICAL
        )
        bottomSheetState.show(
            content = content,
            onCancel = { onCloseBottomSheet() }
        )
    }
}

/**
 * Confirms promo activation. The positive slot is the cancel action and the negative slot is the
 * receive action, so cancelButtonStyle goes to positiveButtonStyle and receiveLicenseButtonStyle
 * goes to negativeButtonStyle.
 */
private fun showConfirmActivationPromoLicenseBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    cancelButtonStyle: ButtonStyle,
    receiveLicenseButtonStyle: ButtonStyle,
    onCommitClick: () -> Unit,
    onCloseBottomSheet: () -> Unit
) {
    coroutineScope.launch {
        val content = AppBottomSheetState.Content.CommitWithContent(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            title = resourcesProvider.getString(R.string.title_promo_license),
            positive = resourcesProvider.getString(R.string.action_cancel_promo_license) to {
                // The hide and onCloseBottomSheet run in one coroutine, so the close callback runs
                // only after hide returns.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCloseBottomSheet()
                }
            },
            negative = resourcesProvider.getString(R.string.action_receive_promo_license) to {
                // Here the hide is launched separately and onCommitClick runs at once, without
                // waiting for the hide.
                coroutineScope.launch { bottomSheetState.hide() }
                onCommitClick()
            },
            positiveButtonStyle = cancelButtonStyle,
            negativeButtonStyle = receiveLicenseButtonStyle,
            orientationButtonBlock = OrientationButtonBlock.VERTICAL,
            content = {
                HintText(
                    text = resourcesProvider.getString(R.string.hint_promo_license_need_internet)
                )
            }
        )
        // The cancel button and a cancel of the sheet both end in onCloseBottomSheet, so callers
        // get one close signal on either path.
        bottomSheetState.show(
            content = content,
            onCancel = { onCloseBottomSheet() }
        )
    }
}
