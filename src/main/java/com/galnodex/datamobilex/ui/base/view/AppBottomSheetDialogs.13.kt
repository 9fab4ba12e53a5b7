package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.data.validator.Validator

// Dialog for editing a start/end range; the positive action only fires while the sheet is in the SUCCESS state,
// and optionally on a soft enter press.
@Composable
fun EditRangeValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    question: String? = null,
    positive: Pair<String, (Pair<Int, Int>) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Pair<Int, Int>>>? = null,
) {

    // Remembered against positive and dataState, so the lambda is rebuilt only when they change.
    // It reads dataState.value at call time, so a press while the sheet is not in SUCCESS does
    // nothing.
    val commit = remember(positive, dataState) {
        { start: Int, end: Int ->
            if (positive != null && dataState.value.state == BottomSheetDataState.SUCCESS) {
                positive.second.invoke(Pair(start, end))
            }
        }
    }
    if (isCommitOnSoftEnterPress) {
        val submit = remember(positive, startState, endState) {
            { positive?.second?.invoke(Pair(startState.value, endState.value)) }
        }
        listenKeyNavigation(
            state = dataState,
            onSoftEnter = submit,
        )
    }
    EditRangeValueBottomSheet(
        title,
        startState,
        endState,
        dataState,
        step,
        validators,
        content = {
            BottomContentSheet(
                question,
                positive?.let {
                    // Start and end are read from their states when the button is pressed, not at
                    // composition, so the latest edits are passed as Pair(start, end).
                    it.first to remember(commit, startState, endState) {
                        { commit(startState.value, endState.value) }
                    }
                },
                negative = negative,
            )
        },
    )
}
