package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomContentSheet
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear

// Bottom sheet for entering a certificate; the entered text is validated
// when the sheet opens and on every change.
@Composable
private fun InputCertificateBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    isShowKeyboard: Boolean,
    scrollState: ScrollableState = rememberScrollState(),
    valueState: MutableState<String>,
    title: String,
    placeholder: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    positive: Pair<String, (inputValue: String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    validators: List<Validator<String>>? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
) {
    // Keyed on positive, so the wrapper is rebuilt only when that pair changes. Callers get the
    // current field text at click time, not the text from the moment the sheet opened.
    val positiveAction: (inputValue: String) -> Unit = remember(positive) {
        { inputValue -> positive?.second?.invoke(inputValue) }
    }
    // Seeded once from valueState with the cursor at the end, e.g. "abc" gives TextRange(3).
    // Because remember has no key, later changes to valueState do not reach the field.
    val valueStateTFV =
        remember { mutableStateOf(TextFieldValue(valueState.value, TextRange(valueState.value.length))) }
    val focusRequester = remember { FocusRequester() }
    // WARNING also puts the field in error styling, not only ERROR.
    val hasError = state.value.state == BottomSheetDataState.ERROR ||
            state.value.state == BottomSheetDataState.WARNING
    // Fokus на поле ввода
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so focus is requested only on first composition. Turning
        // isShowKeyboard on later does not focus the field.
        if (isShowKeyboard) {
            focusRequester.requestFocus()
        }
    }
    // Первоначальная валидация поля
    LaunchedEffect(Unit) {
        // Validates the prefilled text before any typing, so the positive button's enabled state
        // is right from the start.
        validateEditValue(valueStateTFV, validators, state)
    }
    TitleBottomSheetContent(
        scrollState = scrollState,
        title = title,
        bottomContent = {
            BottomContentSheet(
                null,
                positive = positive?.let { (text, _) ->
                    text to { positiveAction(valueStateTFV.value.text) }
                },
                negative = negative,
                negativeButtonIcon = negativeButtonIcon,
                negativeButtonStyle = negativeButtonStyle,
                isPositiveEnabled = state.value.isPositiveEnabled()
            )
        }
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Текстовое поле
            AppTextField(
                modifier = Modifier.fillMaxWidth(),
                value = valueStateTFV.value,
                onValueChange = {
                    valueStateTFV.value = it
                    validateEditValue(valueStateTFV, validators, state)
                },
                isError = hasError,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                singleLine = singleLine,
                maxLines = maxLines,
                placeholder = placeholder,
                placeholderStyle = MaterialTheme.typography.h1,
                trailingIcon = textFieldIconClear(valueStateTFV) { },
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    if (state.value.isPositiveEnabled()) {
                        // The Done key uses the same isPositiveEnabled gate as the button, so
                        // invalid input is never submitted from the keyboard.
                        positiveAction(valueStateTFV.value.text)
                    }
                }),
                focusRequester = focusRequester
            )
            // Сообщение об ошибке
            if (state.value.state != BottomSheetDataState.SUCCESS) {
                // Shown for every non-SUCCESS state, so warnings get a message as well as errors.
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    state = state
                )
            }
        }
    }
}
