package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardActionScope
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
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.reliefSecondary

// Editable value sheet with a slider and plus/minus buttons.
@Composable
fun <T> EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<T>,
    dataState: MutableState<BottomSheetData>,
    minValue: Float,
    maxValue: Float,
    step: T,
    value: (T) -> Float,
    subtract: (T) -> T,
    add: (T) -> T,
    onValueChange: (String) -> T,
    defaultValue: T? = null,
    isEmpty: (T) -> Boolean,
    onCommit: (T) -> Unit,
    validators: List<Validator<T>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    val requester = remember { FocusRequester() }
    val textState = remember { mutableStateOf(TextFieldValue(state.value.toString())) }

    // The step is converted to Float once and kept for the sheet's lifetime, so later changes to
    // the step argument are ignored.
    val step = remember { value(step) }
    // The lower bound is snapped down to a multiple of step. For example, minValue 5 with step 2
    // gives modulo 1, so the range is 4..maxValue. It is computed once.
    val range = remember {
        val modulo = minValue % step
        val newMin = minValue - modulo
        newMin..maxValue
    }
    // For example, min 10, max 100 and step 10 give diff 100 - 10 - 1 = 89, and 89 / 10 = 8 steps.
    // This is also computed once.
    val steps = remember {
        val diff = maxValue - minValue - minValue / step
        (diff.toInt() / step.toInt())
    }

    // The Unit key runs this only on first composition, so focus is requested once when the sheet
    // opens.
    LaunchedEffect(key1 = Unit) {
        if (isShowKeyboard) {
            requester.requestFocus()
        }
    }

    // Re-validates on every value change, whether it comes from typing, the buttons or the slider.
    LaunchedEffect(key1 = state.value) {
        validateEditValue(state = state, validators = validators, dataState = dataState)
    }

    // WARNING styles the field as an error, but onDoneAction blocks only ERROR, so a warned value
    // can still be committed.
    val isError = dataState.value.state in arrayOf(
        BottomSheetDataState.ERROR,
        BottomSheetDataState.WARNING
    )

    TitleBottomSheetContent(title = title, bottomContent = bottomContent) {
        Column(Modifier.padding(top = 8.dp, bottom = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPaddings = PaddingValues(8.dp),
                    icon = R.drawable.icon_button_minus,
                    background = MaterialTheme.colors.secondaryVariant,
                    onClick = remember(state, subtract, textState) {
                        onMinusClick(
                            state = state,
                            subtract = subtract,
                            textState = textState
                        )
                    }
                )
                NumberTextField(
                    modifier = Modifier
                        .wrapContentHeight()
                        .focusRequester(requester)
                        .padding(horizontal = 8.dp)
                        .weight(1f),
                    textState = textState,
                    onTextChange = remember(textState, state, onValueChange) {
                        onTextChange(
                            textState = textState,
                            state = state,
                            valueOf = onValueChange
                        )
                    },
                    trailingIcon = textFieldIconClear(
                        state = textState,
                        defaultValue = TextFieldValue(defaultValue.toString()),
                        onClear = onClearClick(
                            state = state,
                            defaultValue = defaultValue,
                            textState = textState
                        )
                    ),
                    isError = isError,
                    keyboardActions = KeyboardActions(
                        onDone = remember(dataState, onCommit, state) {
                            onDoneAction(
                                dataState = dataState,
                                onCommit = onCommit,
                                state = state
                            )
                        }
                    ),
                    isFocusable = isShowKeyboard
                )
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPaddings = PaddingValues(8.dp),
                    icon = R.drawable.icon_button_plus,
                    background = MaterialTheme.colors.reliefSecondary,
                    onClick = remember(state, add, textState) {
                        onPlusClick(
                            state = state,
                            add = add,
                            textState = textState
                        )
                    }
                )
            }
            AppSlider(
                modifier = Modifier.fillMaxWidth(),
                value = value(state.value),
                onValueChanged = remember(state, onValueChange, textState) {
                    onSliderChange(
                        state = state,
                        valueOf = onValueChange,
                        textState = textState
                    )
                },
                range = range,
                steps = steps
            )
            Spacer(Modifier.height(16.dp))
            // The error area shows for every state except SUCCESS, warnings included.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            content?.let {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)) {
                    content()
                }
            }
        }
    }
}

/**
 * Non-digit characters are stripped before parsing. If valueOf throws, neither state nor text
 * changes, so the keystroke is rejected. On success the field keeps the typed text as entered, not
 * the stripped form.
 */
private fun <T> onTextChange(
    textState: MutableState<TextFieldValue>,
    state: MutableState<T>,
    valueOf: ((value: String) -> T)
): (TextFieldValue) -> Unit {
    return { textFieldValue ->
        val textFieldVal = textFieldValue.text.replace(Regex("\\D"), "")
        try {
            state.value = if (textFieldVal.isEmpty()) {
                valueOf(textFieldVal)
            } else valueOf(textFieldVal)
            textState.value = textFieldValue
        } catch (e: Exception) {
        }
    }
}

private fun <T> onMinusClick(
    state: MutableState<T>,
    subtract: (value: T) -> T,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    // The text is rebuilt from the new state so the field matches the stepped value.
    return {
        state.value = subtract(state.value)
        textState.value = TextFieldValue(state.value.toString())
    }
}

private fun <T> onPlusClick(
    state: MutableState<T>,
    add: (value: T) -> T,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    return {
        state.value = add(state.value)
        textState.value = TextFieldValue(state.value.toString())
    }
}

private fun <T> onSliderChange(
    state: MutableState<T>,
    valueOf: ((value: String) -> T),
    textState: MutableState<TextFieldValue>
): (Float) -> Unit {
    // The slider position is truncated toward zero before parsing, so 4.7 becomes "4".
    return { value ->
        state.value = valueOf(value.toInt().toString())
        textState.value = TextFieldValue(state.value.toString())
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> onClearClick(
    state: MutableState<T>,
    defaultValue: T?,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    // State takes defaultValue, which may be null, while the field is emptied instead of showing
    // the default's text.
    return {
        state.value = defaultValue as T
        textState.value = TextFieldValue("")
    }
}

// Commits the current value unless validation reported an error.
private fun <T> onDoneAction(
    dataState: MutableState<BottomSheetData>,
    onCommit: (T) -> Unit,
    state: MutableState<T>
): KeyboardActionScope.() -> Unit {
    // Commits whatever state holds now. Only ERROR blocks it, so WARNING and other states pass.
    return {
        if (dataState.value.state != BottomSheetDataState.ERROR) {
            onCommit(state.value)
        }
    }
}
