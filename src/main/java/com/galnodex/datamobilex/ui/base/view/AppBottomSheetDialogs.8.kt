package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.data.validator.Validator

/**
 * Text-entry bottom sheet: wires the value state, the commit callback and the
 * key-navigation listener into the edit-text content and its button sheet.
 */
@Composable
fun EditTextBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // The default state starts as SUCCESS and is remembered per call site, so a caller that
        // omits it cannot observe or change it.
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    },
    isShowKeyboard: Boolean,
    isCommitOnSoftEnterPress: Boolean = true,
    valueState: MutableState<String>,
    title: String,
    placeholder: String? = null,
    question: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    positive: Pair<String, (String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    validators: List<Validator<String>>? = null,
    onValueChanged: ((String) -> String)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
    isCanScan: Boolean = false,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
    topContent: (@Composable () -> Unit)? = null
) {
    // Keyed on positive so a new positive action rebuilds the callback; when positive is null,
    // commit is a no-op.
    val commit: (String) -> Unit = remember(positive) {
        { timer -> positive?.second?.invoke(timer) }
    }

    // The Enter listener is registered only while this flag is true, so turning it off at runtime
    // drops the listener on the next recomposition.
    if (isCommitOnSoftEnterPress) {
        val onEnter: () -> Unit = remember(positive, valueState) {
            {
                // Reads valueState at press time rather than at composition, so Enter commits the
                // latest typed text; with no positive action it does nothing.
                positive?.second?.invoke(valueState.value)
            }
        }
        dataState.listenKeyNavigation(onEnter = onEnter)
    }

    // The positive button's lambda likewise reads valueState on click, matching the Enter path.
    EditTextBottomSheet(
        title = title,
        placeholder = placeholder,
        isShowKeyboard = isShowKeyboard,
        valueState = valueState,
        dataState = dataState,
        keyboardType = keyboardType,
        singleLine = singleLine,
        maxLines = maxLines,
        maxLength = maxLength,
        validators = validators,
        action = commit,
        onValueChanged = onValueChanged,
        isCanScan = isCanScan,
        topContent = topContent,
        bottomContent = {
            BottomContentSheet(
                isPositiveEnabled = dataState.value.isPositiveEnabled(),
                question = question,
                positive = positive?.let { p ->
                    p.first to remember(commit, valueState) { { commit(valueState.value) } }
                },
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                orientationButtonBlock = orientationButtonBlock,
                negativeButtonIcon = negativeButtonIcon
            )
        }
    )
}
