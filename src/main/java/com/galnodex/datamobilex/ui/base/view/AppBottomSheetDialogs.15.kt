package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.data.validator.Validator

@Composable
fun EditValueWithSliderBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // Each call site without its own state keeps a remembered state that starts as SUCCESS.
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS
            )
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    minValue: Int,
    maxValue: Int,
    question: String? = null,
    validators: List<Validator<Int>>? = null,
    positive: Pair<String, (value: Int) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
) {
    // Keyed on positive, so recompositions reuse one commit lambda until the positive pair
    // changes.
    val commit = remember(positive) {
        { value: Int ->
            positive?.second?.invoke(value)
            // A bare safe call would make the lambda return Unit?, so ending with Unit keeps the
            // type (Int) -> Unit. With no positive button, committing does nothing.
            Unit
        }
    }
    // Without this flag, the soft-keyboard enter key does not trigger the positive action.
    if (isCommitOnSoftEnterPress) {
        listenKeyNavigation(
            state = state,
            onPositiveClick = remember(positive, valueState) {
                {
                    // Reads valueState at key press, not at composition, so the latest slider or
                    // typed value is passed.
                    positive?.second?.invoke(valueState.value)
                    Unit
                }
            }
        )
    }

    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        valueState = valueState,
        state = state,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        commit = commit,
        validators = validators,
        buttons = {

            val isPositiveEnabled = state.value.isPositiveEnabled
            val isNegativeEnabled = state.value.isNegativeEnabled
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    val cmt = remember(commit, valueState) {
                        {
                            // Reads the value at click time, so the button commits what the sheet
                            // currently shows.
                            commit(valueState.value)
                        }
                    }
                    Pair(positive.first, cmt)
                },
                negative = negative,
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNegativeEnabled
            )
        }
    )

}


@Composable
fun StringListBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS
            )
        )
    },
    selectedValueState: MutableState<Int>,
    isHasSearch: Boolean = true,
    title: String,
    values: List<String>,
    onSelect: ((selIndex: Int, selValue: String) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<String>>? = null,
    positive: Pair<String, (selIndex: Int, selValue: String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
) {
    FlowListBottomSheet(
        title = title,
        values = values,
        // Strings are shown as they are
        valueSelector = { _, value -> value },
        selectedValueState = selectedValueState,
        onSelect = onSelect,
        state = state,
        question = question,
        validators = validators,
        positive = positive,
        negative = negative,
        isHasSearch = isHasSearch,
        content = content,
    )
}
