/*
 * Builds the bottom sheets shown around sign-in: a feedback request, a beta notice, an update
 * offer, an incoming message, license details, a demo-license notice and a two-factor code prompt.
 * Each non-suspending show function launches a coroutine on the given scope, while the two
 * suspending ones call AppBottomSheetState.show directly. Each passes content built from string
 * resources, plus handlers made by small private factories. The button factories share one order:
 * hide the sheet inside a coroutine, then hand the user's choice to the caller's callback. Choices
 * local to a sheet, such as the never-ask flag or the typed code, live in MutableState objects
 * created per call and read by both the sheet content and the click or dismiss handlers.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.LicensePinValueMaskValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomContentSheet
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.defaultTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.PlaceholderWithTitleSubtitle
import com.galnodex.datamobilex.ui.base.view.TextWithChips
import com.galnodex.datamobilex.ui.common.license.LicenseMainInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the rate-the-app sheet without suspending the caller: show runs in a coroutine on
 * coroutineScope, so this returns before the sheet appears. The body content receives all three
 * callbacks, while closing the sheet reports later or never-ask-again through
 * feedbackRequestDismiss.
 */
fun showFeedbackRequestBottomSheet(
    bottomSheetState: AppBottomSheetState,
    isShowNeverAsk: Boolean,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit,
    onLater: () -> Unit,
    onNeverAskAgain: () -> Unit,
) {
    // Created with mutableStateOf rather than remember because this runs outside composition; the
    // content, footer and dismiss lambdas capture these same two objects, so a toggle in the
    // footer is what the dismiss handler later reads. isShowNeverAsk is copied once, so later
    // changes by the caller do not reach an open sheet.
    val isShowNeverAskAgain: MutableState<Boolean> = mutableStateOf(isShowNeverAsk)
    val isNeverAskAgain: MutableState<Boolean> = mutableStateOf(false)

    coroutineScope.launch {
        // Titled takes the body and a separate footer; the value returned by
        // FeedbackRequestSheetContent is invoked right away inside the body lambda.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Titled(
                title = resourcesProvider.getString(R.string.dialog_rate_app_title),
                content = {
                    FeedbackRequestSheetContent(
                        isNeverAskState = isNeverAskAgain,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onNeverAskAgain = onNeverAskAgain,
                        onLater = onLater,
                        onCommit = onCommit,
                    )()
                },
                bottomContent = {
                    feedbackRequestFooter(
                        resourcesProvider = resourcesProvider,
                        isShowNeverAskState = isShowNeverAskAgain,
                        isNeverAskState = isNeverAskAgain,
                    )
                },
            ),
            onDismiss = feedbackRequestDismiss(
                isNeverAskState = isNeverAskAgain,
                onNeverAskAgain = onNeverAskAgain,
                onLater = onLater,
            ),
        )
    }
}

private fun feedbackRequestContent(
    isNeverAskState: MutableState<Boolean>,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onNeverAskAgain: () -> Unit,
    onLater: () -> Unit,
    onCommit: () -> Unit,
) {
}

/**
 * Footer of the feedback sheet; it reads both states during composition, so it recomposes when
 * either one changes.
 */
@Composable
private fun feedbackRequestFooter(
    resourcesProvider: ResourcesProvider,
    isShowNeverAskState: MutableState<Boolean>,
    isNeverAskState: MutableState<Boolean>,
) {
    // The switch is offered only when the caller allows it. It writes the state that the buttons
    // and the dismiss handler read.
    if (isShowNeverAskState.value) {
        AppSwitch(
            title = resourcesProvider.getString(R.string.action_dont_remind),
            checked = isNeverAskState.value,
            onCheckedChange = { isNeverAskState.value = it },
        )
    }
}

/**
 * Builds the onDismiss callback; the checkbox is read when the sheet closes, not when this is
 * built, so the switch position at closing time decides which callback runs.
 */
private fun feedbackRequestDismiss(
    isNeverAskState: MutableState<Boolean>,
    onNeverAskAgain: () -> Unit,
    onLater: () -> Unit,
): () -> Unit = {
    // Closing the sheet counts as "never ask again" when that box is checked, else as "later".
    if (isNeverAskState.value) onNeverAskAgain() else onLater()
}

/**
 * Shows a beta-version notice with a single OK button; no onDismiss is passed, and onCloseClicked
 * is wired only to OK.
 */
fun showTestVersion(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCloseClicked: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.title_beta_version),
                text = resourcesProvider.getString(R.string.subtitle_beta_version),
                positive = resourcesProvider.getString(R.string.action_ok) to testVersionOkClick(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onCloseClicked = onCloseClicked,
                ),
            ),
        )
    }
}

/**
 * Button handlers are plain () -> Unit, so the suspending hide has to run in a launched coroutine;
 * because hide is awaited there, onCloseClicked runs only after it returns.
 */
private fun testVersionOkClick(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCloseClicked: () -> Unit,
): () -> Unit = {
    // The sheet is hidden first, then the choice is passed on.
    coroutineScope.launch {
        bottomSheetState.hide()
        onCloseClicked()
    }
}

/**
 * Offers an update with Yes and No buttons. Both callbacks may suspend because they are called
 * inside the coroutine that each button handler launches after hiding the sheet.
 */
fun showNewVersionAvailable(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onConfirmClicked: suspend () -> Unit,
    onCloseClicked: suspend () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_app_update_get_available_title),
                text = resourcesProvider.getString(R.string.dialog_app_update_get_available_message),
                question = resourcesProvider.getString(R.string.dialog_app_update_get_available_question),
                positive = resourcesProvider.getString(R.string.action_yes) to installUpdateClick(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onConfirmClicked = onConfirmClicked,
                ),
                negative = resourcesProvider.getString(R.string.action_no) to installUpdateCloseClick(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onCloseClicked = onCloseClicked,
                ),
            ),
        )
    }
}

/**
 * onConfirmClicked runs in the same coroutine as hide, so any long work it does keeps that
 * coroutine alive on coroutineScope, and cancelling the scope cancels it.
 */
private fun installUpdateClick(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onConfirmClicked: suspend () -> Unit,
): () -> Unit = {
    // The sheet is hidden first, then the choice is passed on.
    coroutineScope.launch {
        bottomSheetState.hide()
        onConfirmClicked()
    }
}

/**
 * Handler for No, with the same hide-then-call shape as installUpdateClick but forwarding to
 * onCloseClicked.
 */
private fun installUpdateCloseClick(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCloseClicked: suspend () -> Unit,
): () -> Unit = {
    // The sheet is hidden first, then the choice is passed on.
    coroutineScope.launch {
        bottomSheetState.hide()
        onCloseClicked()
    }
}

/**
 * Shows a received message with a single OK button; the same string is passed as both title and
 * text, and with no onDismiss given, onConfirmClicked is wired only to OK.
 */
fun showIncomingMessage(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    message: String,
    onConfirmClicked: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = message,
                text = message,
                positive = resourcesProvider.getString(R.string.action_ok) to incomingMessageOkClick(
                    scope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onConfirmClicked = onConfirmClicked,
                ),
            ),
        )
    }
}

/**
 * onConfirmClicked is a plain function here, called from the launched coroutine once hide has
 * returned.
 */
private fun incomingMessageOkClick(
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onConfirmClicked: () -> Unit,
): () -> Unit = {
    // The sheet is hidden first, then the confirmation is passed on.
    scope.launch {
        bottomSheetState.hide()
        onConfirmClicked()
    }
}

/**
 * Suspends the caller's coroutine until show returns, unlike the launching variants above. The
 * cloud exit and delete actions are passed as null and account deletion as disabled, so copying
 * the device id is the only action callback given. The install source is read inside the content
 * lambda because LocalAppInstallSourceDetector is a composition local and can be read only during
 * composition.
 */
suspend fun showLicenseInfo(
    bottomSheetState: AppBottomSheetState,
    licensing: SignInScreenState.Licensing,
    onCopyDeviceIdToClipboardClick: () -> Unit,
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Usual(dataContent = {
            LicenseMainInfo(
                modifier = Modifier.padding(vertical = 16.dp),
                deviceId = licensing.deviceId,
                deviceName = licensing.deviceName,
                licenseWorkMode = licensing.licenseWorkMode,
                license = licensing.license,
                isBanned = licensing.isBanned,
                merchantId = licensing.merchantId,
                appInstallSource = LocalAppInstallSourceDetector.current.getSource(),
                onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
                onExitCloudClick = null,
                onDeleteCloudClick = null,
                canDeleteCloudUserAccount = false,
            )
        }),
    )
}

/**
 * Shows the demo-license notice in a Custom sheet. onGetLicenseClick and onContinueClick both
 * receive the never-show-again flag, and dismissing the sheet counts as continuing.
 */
fun showDemoLicenseInfoBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onGetLicenseClick: (Boolean) -> Unit,
    onContinueClick: (Boolean) -> Unit,
) {
    // Per-call states shared by the content and the dismiss handler. The select state starts as
    // Commit.Neutral and is also given to Custom as clickState, so the sheet and its content work
    // on the same selection object.
    val isNeverAskAgain: MutableState<Boolean> = mutableStateOf(false)
    val bottomSheetSelectState: MutableState<AppBottomSheetState.BottomSheetSelectState> =
        mutableStateOf(AppBottomSheetState.BottomSheetSelectState.Commit.Neutral)
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Custom(
                clickState = bottomSheetSelectState,
                content = {
                    DemoLicenseInfoSheetContent(
                        resourcesProvider = resourcesProvider,
                        isNeverAskState = isNeverAskAgain,
                        bottomSheetSelectState = bottomSheetSelectState,
                        coroutineScope = coroutineScope,
                        onGetLicenseClick = onGetLicenseClick,
                        bottomSheetState = bottomSheetState,
                        onContinueClick = onContinueClick,
                    )()
                },
            ),
            onDismiss = demoLicenseDismiss(
                onContinueClick = onContinueClick,
                isNeverAskState = isNeverAskAgain,
            ),
        )
    }
}

private fun demoLicenseContent(
    resourcesProvider: ResourcesProvider,
    isNeverAskState: MutableState<Boolean>,
    bottomSheetSelectState: MutableState<AppBottomSheetState.BottomSheetSelectState?>,
    coroutineScope: CoroutineScope,
    onGetLicenseClick: (Boolean) -> Unit,
    bottomSheetState: AppBottomSheetState,
    onContinueClick: (Boolean) -> Unit,
) {
}

/**
 * Unlike feedbackRequestDismiss there is no branch here: the flag goes to onContinueClick as a
 * Boolean, and the caller decides what it means.
 */
private fun demoLicenseDismiss(
    onContinueClick: (Boolean) -> Unit,
    isNeverAskState: MutableState<Boolean>,
): () -> Unit = {
    // Closing the sheet continues, with the "never show again" box as the user left it.
    onContinueClick(isNeverAskState.value)
}

/**
 * Prompts for a two-factor code and suspends the caller until show returns. The footer reads
 * isPositiveEnabled from dataState during composition, so the positive button follows validation
 * as the user types.
 */
suspend fun showInputTwoFactorCodeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommit: (String?) -> Unit,
    onDismiss: () -> Unit,
) {
    // codeState starts null, meaning nothing typed yet, and dataState starts as SUCCESS so no
    // error appears before input. The content writes both states, and the footer and confirm
    // handler read them.
    val codeState = mutableStateOf<String?>(null)
    val dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))

    bottomSheetState.show(
        content = AppBottomSheetState.Content.Titled(
            title = resourcesProvider.getString(R.string.dialog_input_two_factor_code_title),
            bottomContent = {
                BottomContentSheet(
                    null,
                    positive = resourcesProvider.getString(R.string.dialog_input_two_factor_code_positive_button) to twoFactorConfirmClick(
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onCommit = onCommit,
                        codeState = codeState,
                    ),
                    negative = resourcesProvider.getString(R.string.dialog_input_two_factor_code_negative_button) to twoFactorCancelClick(
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onDismiss = onDismiss,
                    ),
                    negativeButtonStyle = outlinedButtonStyle(),
                    isPositiveEnabled = dataState.value.isPositiveEnabled,
                )
            },
            content = {
                TwoFactorBottomSheetContent(
                    dataState = dataState,
                    codeState = codeState,
                    onCommit = { twoFactorConfirmClick(coroutineScope, bottomSheetState, onCommit, codeState)() },
                )
            },
        ),
    )
}

/**
 * Used by both the positive button and the keyboard Done action. codeState is read only after hide
 * returns, so the code forwarded is the latest one, not the one present when the handler was
 * built.
 */
private fun twoFactorConfirmClick(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: (String?) -> Unit,
    codeState: MutableState<String?>,
): () -> Unit = {
    // The sheet is hidden first, then the entered code is passed on.
    coroutineScope.launch {
        bottomSheetState.hide()
        onCommit(codeState.value)
    }
}

/**
 * Cancel handler: it hides the sheet, then calls onDismiss, and any typed code is dropped.
 */
private fun twoFactorCancelClick(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onDismiss: () -> Unit,
): () -> Unit = {
    coroutineScope.launch {
        bottomSheetState.hide()
        onDismiss()
    }
}

/**
 * Body of the two-factor sheet. Edits pass through onValueChange into codeState, which re-runs
 * validation into dataState. dataState in turn drives the field's error style, the error row and
 * whether Done commits. The caller in this file ignores the argument passed to onCommit and reads
 * codeState itself.
 */
@Composable
internal fun TwoFactorBottomSheetContent(
    dataState: MutableState<BottomSheetData>,
    codeState: MutableState<String?>,
    onCommit: (String?) -> Unit,
) {
    val provider: ResourcesProvider = LocalResources.current
    val requester: FocusRequester = remember { FocusRequester() }

    // Remembered so that the same two validator instances and messages survive recompositions.
    // Order matters because validation stops at the first non-success, so the empty-string check
    // runs before the mask check and can pre-empt it.
    val validators: List<Validator<String>> = remember {
        listOf(
            EmptyStringValidator(provider.getString(R.string.error_pin_cant_be_empty)),
            LicensePinValueMaskValidator(provider.getString(R.string.error_value_not_match_the_mask)),
        )
    }

    // Keyed on Unit, so focus is requested once when the content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }

    // Validators run in order until the first one that does not succeed
    LaunchedEffect(codeState.value) {
        // Keyed on the code, this effect restarts on each edit and cancels any earlier run.
        // Example: if the first validator returns WARNING, dataState becomes WARNING with that
        // message and the mask validator never runs. A null code keeps the current state but
        // disables the positive button. Clearing sets an empty string rather than null, so a
        // cleared code is still validated.
        codeState.value?.let { code: String ->
            validators.forEach { validator: Validator<String> ->
                val result = validator.validate(code)
                // Each result replaces dataState whole, so a later SUCCESS drops an earlier
                // message. Only ERROR sets isPositiveEnabled to false; SUCCESS and WARNING leave
                // it at the BottomSheetData default.
                dataState.value = when (result.state) {
                    Validator.ValidateResultState.SUCCESS -> BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )

                    Validator.ValidateResultState.WARNING -> BottomSheetData(
                        state = BottomSheetDataState.WARNING,
                        errorMessage = result.error,
                    )

                    Validator.ValidateResultState.ERROR -> BottomSheetData(
                        state = BottomSheetDataState.ERROR,
                        errorMessage = result.error,
                        isPositiveEnabled = false,
                    )
                }
                if (result.state != Validator.ValidateResultState.SUCCESS)
                    return@LaunchedEffect
            }
        } ?: run { dataState.value = dataState.value.copy(isPositiveEnabled = false) }
    }

    // WARNING counts as an error for styling even though it still allows a commit.
    val isError: Boolean = dataState.value.state != BottomSheetDataState.SUCCESS

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        PlaceholderWithTitleSubtitle(
            imageId = R.drawable.placeholder_pin_code,
            title = provider.getString(R.string.dialog_input_two_factor_code_message_title),
            subtitle = provider.getString(R.string.dialog_input_two_factor_code_message_hint),
        )
        // Shows the device id from app settings as a chip next to the explanatory text.
        TextWithChips(
            text = provider.getString(R.string.dialog_input_two_factor_code_message_device),
            chips = listOf(LocalSettingsManager.current.app().deviceId),
        )
        // value uses orEmpty, so the initial null shows as an empty field, while codeState stays
        // null until the first edit.
        AppTextField(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(requester),
            style = defaultTextFieldStyle(isError = isError),
            value = codeState.value.orEmpty(),
            placeholder = provider.getString(R.string.placeholder_cloud_enter_pin),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = remember<KeyboardActionScope.() -> Unit>(
                    dataState,
                    onCommit,
                    codeState,
                ) {
                    {
                        // Done commits only while the positive button is enabled: on SUCCESS and
                        // on WARNING, not on ERROR nor before anything is typed.
                        if (dataState.value.isPositiveEnabled) {
                            onCommit(codeState.value)
                        }
                    }
                },
            ),
            clearButton = textFieldIconClear(mutableStateOf(codeState.value.orEmpty())) { codeState.value = "" },
            singleLine = true,
            maxLines = 1,
            focusRequester = requester,
            onValueChange = remember(codeState) {
                { value: String ->
                    // Keep digits only, at most four of them
                    var formattedCode: String = value.replace(
                        regex = Regex("""[^\d]"""),
                        replacement = "",
                    )

                    // Example: pasting "12-34 56" becomes "123456" after the regex, then "1234"
                    // here.
                    if (formattedCode.length > 4) {
                        formattedCode = formattedCode.substring(0, 4)
                    }
                    // If filtering leaves the value unchanged, the LaunchedEffect key stays the
                    // same and validation does not run again.
                    codeState.value = formattedCode
                }
            },
        )

        // Shown for both WARNING and ERROR; ErrorContent receives the whole state so it can read
        // the message.
        if (dataState.value.state != BottomSheetDataState.SUCCESS) {
            ErrorContent(
                modifier = Modifier.padding(top = 8.dp),
                dataState = dataState,
            )
        }
    }
}

/**
 * Renders the content in light and dark themes with a null code and a SUCCESS state. The states
 * are remembered here because, unlike in the show functions, this code runs in composition.
 */
@PreviewLightDark
@Composable
private fun TwoFactorBottomSheetContentPreview() {
    AppThemePreview {
        TwoFactorBottomSheetContent(
            dataState = remember { mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)) },
            codeState = remember { mutableStateOf<String?>(null) },
            onCommit = {},
        )
    }
}
