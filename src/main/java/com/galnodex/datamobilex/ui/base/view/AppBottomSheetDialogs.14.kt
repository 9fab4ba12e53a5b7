package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.data.validator.Validator

// Bottom sheet for editing a value with a slider. When isCommitOnSoftEnterPress is set,
// the key listener runs the same commit as the confirm button.
@Composable
fun EditValueWithSliderBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS
            )
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Float>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Float = 1f,
    minValue: Float,
    maxValue: Float,
    question: String? = null,
    validators: List<Validator<Float>>? = null,
    positive: Pair<String, (Float) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
) {

    // Remembered per positive so the lambda passed down stays the same across recompositions until
    // the handler changes.
    val commit = remember(positive) { { value: Float -> positive?.second?.invoke(value) } }

    if (isCommitOnSoftEnterPress) {
        // Enter also reads valueState.value at press time, so it commits the same value as the
        // confirm button; with no positive, neither does anything.
        listenKeyNavigation(
            state = dataState,
            onEnter = remember(positive, valueState) {
                { positive?.second?.invoke(valueState.value) }
            }
        )
    }

    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        value = valueState,
        modalSheetState = dataState,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        commitAction = commit,
        validators = validators,
        getBottomSheetContent = {
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    // Reads valueState when clicked, not at composition, so the button commits the
                    // slider's current value.
                    val onClick = remember(commit, valueState) {
                        { commit(valueState.value) }
                    }
                    it.first to onClick
                },
                negative = negative
            )
        }
    )
}
