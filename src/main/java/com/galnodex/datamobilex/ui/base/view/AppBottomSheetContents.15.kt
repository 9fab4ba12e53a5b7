package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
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
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.reliefSecondary

@Composable
fun <T> EditValueBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<T>,
    dataState: MutableState<BottomSheetData>,
    defaultValue: T? = null,
    subtract: (value: T) -> T,
    add: (value: T) -> T,
    onValueChange: (value: String) -> T,
    isEmpty: (value: T) -> Boolean,
    onCommit: (value: T) -> Unit,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
    validators: List<Validator<T>>? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {

    val requester = remember { FocusRequester() }
    // A null value shows as an empty field rather than the text "null".
    val textFiledVal = if (state.value == null) "" else state.value.toString()
    // Remembered without a key, so the text is taken from state only on first composition. Every
    // handler below must therefore write both state and this field, or they drift apart.
    val textFiledState =
        remember { mutableStateOf(TextFieldValue(text = textFiledVal)) }

    LaunchedEffect(Unit) {
        if (isShowKeyboard) requester.requestFocus()
    }

    // Runs once on entry, so a starting value that fails validation shows its message before any
    // edit.
    LaunchedEffect(Unit) {
        validateEditValue(state, validators, dataState)
    }

    // Warnings are styled the same as errors.
    val isError = dataState.value.state == BottomSheetDataState.ERROR ||
            dataState.value.state == BottomSheetDataState.WARNING
    val textFiledStyle = defaultTextFieldStyle(isError = isError)

    // The Done action resets the sheet state to NONE before handing state.value to onCommit.
    val textField = @Composable {
        val subAction = {
            subtractOnClick(state, subtract, validators, dataState, textFiledState)
        }
        val addAction = {
            addOnClick(state, add, validators, dataState, textFiledState)
        }

        val onValueChangeLocal: (String) -> Unit = {
            onValueChangeOnClick(onValueChange, state, validators, dataState, textFiledState, it)
        }

        val clearAction =
            { clearOnClick(state, validators, dataState, textFiledState) }
        val clearButton = state.textFieldIconClear(
            onVisible = defaultValue,
            isEmpty = isEmpty,
            onClick = clearAction
        )

        Column {
            Row(
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Minus
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    paddingValues = PaddingValues(8.dp),
                    drawableResId = R.drawable.icon_button_minus,
                    backgroundColor = MaterialTheme.colors.secondaryVariant,
                    onClick = subAction
                )
                // TextFiled
                NumberTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .weight(1f),
                    state = textFiledState,
                    keyboardActions = KeyboardActions(onDone = {
                        dataState.value = dataState.value.copy(state = BottomSheetDataState.NONE)
                        onCommit(state.value)
                    }),
                    trailingIcon = clearButton,
                    isError = isError,
                    textFiledStyle = textFiledStyle,
                    focusRequester = requester,
                    onValueChange = onValueChangeLocal,
                    isShowKeyboard = isShowKeyboard,
                    inputModeCorrector = keyboardCorrector
                )
                // Plus
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    paddingValues = PaddingValues(8.dp),
                    drawableResId = R.drawable.icon_button_plus,
                    backgroundColor = MaterialTheme.colors.reliefSecondary,
                    onClick = addAction
                )
            }

            // Error
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                // Shown for every state except SUCCESS, including NONE; ErrorContent decides what
                // to draw.
                ErrorContent(modifier = Modifier.padding(top = 8.dp), state = dataState)
            }

            content?.let {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)) {
                    it.invoke()
                }
            }
        }
    }
    // The number row is passed as the sheet body, below the title and above bottomContent.
    TitleBottomSheetContent(title = title, bottomContent = bottomContent, content = textField)
}

private fun <T> clearOnClick(
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    dataState.value = BottomSheetData()
    // The cast is unchecked, so it does not throw even when T is non-null; state holds null
    // afterwards, and the validators run against that null.
    state.value = null as T
    textFiledState.value =
        textFiledState.value.copy(
            text = "",
            selection = TextRange(0, textFiledState.value.text.length)
        )
    validateEditValue(
        state = state,
        validators = validators,
        dataState = dataState
    )
}

private fun <T> onValueChangeOnClick(
    onValueChange: (value: String) -> T,
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>,
    text: String
) {
    // The status is reset before revalidating, so the check works from a fresh BottomSheetData
    // rather than the message left by the previous value.
    dataState.value = BottomSheetData()

    // State is parsed before the text and validation are updated, because validateEditValue reads
    // state, not the text.
    state.value = onValueChange(text)
    textFiledState.value =
        textFiledState.value.copy(
            text = "$text",
            selection = TextRange(text.length)
        )
    validateEditValue(
        state = state,
        validators = validators,
        dataState = dataState
    )
}

private fun <T> addOnClick(
    state: MutableState<T>,
    add: (value: T) -> T,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    dataState.value = BottomSheetData()
    state.value = add(state.value)
    // The whole new text is selected so the next keystroke replaces it, e.g. 5 plus one gives "6"
    // with TextRange(0, 1).
    textFiledState.value =
        textFiledState.value.copy(
            text = "${state.value}",
            selection = TextRange(0, "${state.value}".length)
        )
    validateEditValue(state = state, validators = validators, dataState = dataState)
}

private fun <T> subtractOnClick(
    state: MutableState<T>,
    subtract: (value: T) -> T,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    dataState.value = BottomSheetData()
    state.value = subtract(state.value)
    // As in addOnClick, the selection spans the full new value so typing overwrites it.
    textFiledState.value =
        textFiledState.value.copy(
            text = "${state.value}",
            selection = TextRange(0, "${state.value}".length)
        )
    validateEditValue(state = state, validators = validators, dataState = dataState)
}
