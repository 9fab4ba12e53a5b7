package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.data.validator.Validator

/**
 * Wraps the lower-level EditValueBottomSheet, adding a question and positive/negative buttons
 * built by BottomContentSheet.
 */
@Composable
fun EditValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Starts in SUCCESS so the positive action can commit before any validation changes the
        // state.
        mutableStateOf(
            BottomSheetData(BottomSheetDataState.SUCCESS)
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    minValue: Int = 0,
    maxValue: Int = Int.MAX_VALUE,
    question: String? = null,
    positive: Pair<String, (Int) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Int>>? = null,
    keyboardCorrector: KeyboardCorrector,
) {
    // Commits the value only while the sheet is in the SUCCESS state
    val positiveAction: (Int) -> Unit = remember(positive, dataState) {
        {
            if (positive != null && dataState.value.state == BottomSheetDataState.SUCCESS) {
                positive.second.invoke(it)
            }
        }
    }

    if (isCommitOnSoftEnterPress) {
        // Keyed on the state object, not its value. The value is read when Enter fires, so the
        // latest edit is the one committed.
        val onEnterAction: () -> Unit = remember(positive, valueState) {
            { positive?.second?.invoke(valueState.value) }
        }
        listenKeyNavigation(dataState, onEnter = onEnterAction)
    }

    EditValueBottomSheet(
        dataState = dataState,
        valueState = valueState,
        commitValue = positiveAction,
        isShowKeyboard = isShowKeyboard,
        title = title,
        step = step,
        validators = validators,
        keyboardCorrector = keyboardCorrector
    ) {
        BottomContentSheet(
            question = question,
            positive = positive?.let { pos ->
                pos.first to remember(positiveAction, valueState) {
                    {
                        // Reads valueState when clicked, so this lambda need not be recreated on
                        // every edit.
                        positiveAction(valueState.value)
                    }
                }
            },
            positiveEnabled = dataState.value.isPositiveEnabled,
            negative = negative,
            negativeEnabled = dataState.value.isNegativeEnabled
        )
    }
}
