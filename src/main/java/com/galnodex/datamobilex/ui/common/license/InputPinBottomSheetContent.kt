/*
 * Renders the license PIN entry sheet as a header, a single-line numeric field and an error block,
 * all driven by two shared states. The pin text lives in pinState. Every change to that text
 * restarts validation against two validators, and the result is written into dataState. dataState
 * in turn decides the field's error styling and whether ErrorContent is shown. The field's
 * trailing icon switches between a scan button, no icon and a clear button, depending on whether
 * the pin is empty. The keyboard's Done action hands dataState, onCommit and pinState to
 * submitInputPin.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.LicensePinValueMaskValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.textFieldOutlinedClearButtonBackground
import com.galnodex.datamobilex.theme.textFieldOutlinedClearButtonContent
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.PlaceholderWithTitleSubtitle
import com.galnodex.datamobilex.ui.base.view.defaultTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.textFieldIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Содержимое нижнего листа ввода пинкода лицензии.
 * Управляет полем ввода и сообщениями об ошибке.
 */
@Composable
internal fun InputPinBottomSheetContent(pinState: MutableState<String?>,
                                        dataState: MutableState<BottomSheetData?>,
                                        resourcesProvider: ResourcesProvider,
                                        isShowSoftScan: Boolean,
                                        onCommit: (String) -> Job,
                                        coroutineScope: CoroutineScope,
                                        onScanClick: () -> Unit,
                                        bottomSheetState: AppBottomSheetState,
                                        activity: BaseActivity) {
        // Remembered so that the same requester is both attached to the field and used by the
        // first-composition focus effect; a fresh instance on each recomposition would not be
        // attached.
        val focusRequester = remember { FocusRequester() }
        // All strings below are resolved through resourcesProvider under this local name.
        val context = resourcesProvider
/**
 * Валидаторы поля ввода пинкода.
 */
        val validators = remember {
            // Built once per composition lifetime, so the error messages are resolved at first
            // composition only; the empty check is listed before the mask check.
            listOf<Validator>(
                EmptyStringValidator(context.getString(R.string.error_pin_cant_be_empty)),
                LicensePinValueMaskValidator(
                    context.getString(R.string.error_value_not_match_the_mask)
                )
            )
        }
/**
 * Поле показывается с ошибкой, пока данные листа не в состоянии SUCCESS.
 */
        val isError = dataState.value?.state != BottomSheetDataState.SUCCESS
/**
 * Устанавливает фокус на поле ввода пинкода при отображении листа.
 */
        LaunchedEffect(Unit) {
            // Keyed on Unit, so it runs once when the content enters composition and does not run
            // again on recomposition.
            requestInputPinFocus(focusRequester)
        }
/**
 * Запускает валидацию при каждом изменении пинкода.
 */
        LaunchedEffect(pinState.value) {
            // Keyed on the pin value, so a new value cancels the running validation and starts
            // another; it also runs once at first composition, when the pin may still be null.
            validateInputPin(
                pinState = pinState,
                validators = validators,
                dataState = dataState
            )
        }

        // Children are spaced 16dp apart and aligned to the start edge.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PlaceholderWithTitleSubtitle(
                iconPlaceholder = R.drawable.placeholder_pin_code,
                title = context.getString(R.string.dialog_license_pin_title),
                subtitle = context.getString(R.string.dialog_license_pin_message)
            )
            // A null pin is shown as an empty field; the change callback is remembered per
            // pinState, so its identity stays stable across recompositions.
            AppTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                style = defaultTextFieldStyle(isError = isError),
                value = pinState.value ?: "",
                onValueChange = remember(pinState) {
                    { value -> updatePinState(pinState, value) }
                },
                placeholder = context.getString(R.string.placeholder_cloud_enter_pin),
                content = if (pinState.value.isNullOrEmpty()) {
                    // For example, a null or "" pin with isShowSoftScan true shows the photo icon,
                    // with false it shows no icon, and a pin such as "12" shows the clear icon.
                    if (isShowSoftScan) {
                        // The click passes the coroutine scope, sheet state and activity along
                        // with onScanClick, so the scan handler gets the sheet and the activity it
                        // needs.
                        textFieldIcon(
                            drawableRes = R.drawable.icon_photo,
                            contentColor = MaterialTheme.colors.elementPrimaryVariant,
                            backgroundColor = MaterialTheme.colors.secondary,
                            onClick = {
                                onScanIconClick(
                                    coroutineScope = coroutineScope,
                                    onScanClick = onScanClick,
                                    bottomSheetState = bottomSheetState,
                                    activity = activity
                                )
                            }
                        )
                    } else null
                } else {
                    // The clear button's colors follow isError, so they change along with the
                    // field's error styling.
                    textFieldIcon(
                        drawableRes = R.drawable.icon_clear_textfield,
                        contentColor = MaterialTheme.colors.textFieldOutlinedClearButtonContent(isError),
                        backgroundColor = MaterialTheme.colors.textFieldOutlinedClearButtonBackground(isError),
                        onClick = remember(pinState) { { clearPinState(pinState) } }
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = remember(dataState, onCommit, pinState) {
                        { submitInputPin(dataState, onCommit, pinState) }
                    }
                ),
                singleLine = true,
                maxLines = 1
            )

            // Same test as isError, so a null dataState also counts as not successful and shows
            // the error block.
            if (dataState.value?.state != BottomSheetDataState.SUCCESS) {
                // The 8dp top padding is added on top of the column's 16dp spacing.
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    dataState = dataState
                )
            }
        }
}
