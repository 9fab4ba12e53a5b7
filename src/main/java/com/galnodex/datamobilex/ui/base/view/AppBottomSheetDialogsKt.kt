package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.data.validator.Validator
import java.util.Date

@Composable
fun EditTextWithCalendarBottomSheet(
    state: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    dataState: MutableState<BottomSheetData>,
    isCommitOnSoftEnterPress: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    onValueChangeCallback: ((String) -> String)? = null,
    valueState: MutableState<String>,
    mask: String,
    question: String?,
    dateRange: ClosedRange<Date>,
    validators: List<Validator<String>>? = null,
    positive: Pair<String, (String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // This is rebuilt only when the positive pair changes. A null positive makes every commit a
    // no-op.
    val onAction: (String) -> Unit = remember(positive) { { value: String -> positive?.second?.invoke(value) } }

    if (isCommitOnSoftEnterPress) {
        // Enter on the soft keyboard commits only when isCommitOnSoftEnterPress is set, using the
        // current text; with no positive action it does nothing.
        listenKeyNavigation(dataState = dataState, onConfirm = remember(positive, valueState) {
            {
                positive?.second?.invoke(valueState.value)
            }
        })
    }

    val actionsContent: @Composable () -> Unit = {
        BottomContentSheet(question = question, positive = positive?.let {
            // The button lambda reads valueState.value when it is clicked, not when it is
            // composed, so it commits the latest text. It is remembered per onAction and
            // valueState to stay stable across recompositions.
            it.first to remember(onAction, valueState) { { onAction(valueState.value) } }
        }, negative = negative)
    }

    // Отображение
    EditTextWithCalendarBottomSheetContent(
        state = state,
        title = title,
        placeholder = placeholder,
        isShowKeyboard = isShowKeyboard,
        dataState = dataState,
        keyboardType = keyboardType,
        singleLine = singleLine,
        maxLines = maxLines,
        onValueChangeCallback = onValueChangeCallback,
        onCommit = onAction,
        valueState = valueState,
        mask = mask,
        dateRange = dateRange,
        validators = validators,
        actions = actionsContent,
        menu = content
    )
}
