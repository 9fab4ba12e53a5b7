package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.data.validator.Validator.ValidateResultState
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

// Runs the validators in order and stops at the first one that does not succeed.
private fun <T> validateEditValue(
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>
) {
    validators ?: return
    // any() stops at the first non-success, so dataState holds that result; if every validator
    // succeeds it ends as SUCCESS. An empty list leaves dataState untouched.
    validators.any { validator ->
        val result = validator.validate(state.value)
        dataState.value = when (result.state) {
            ValidateResultState.SUCCESS -> {
                BottomSheetData(BottomSheetDataState.SUCCESS)
            }
            ValidateResultState.WARNING -> {
                BottomSheetData(state = BottomSheetDataState.WARNING, message = result.error)
            }
            ValidateResultState.ERROR -> {
                BottomSheetData(state = BottomSheetDataState.ERROR, message = result.error, canCommit = false)
            }
        }
        result.state != ValidateResultState.SUCCESS
    }
}

// Runs the range validators in order and stops at the first one that does not succeed.
private fun validateRangeValues(
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    validators: List<Validator<Pair<Int, Int>>>?,
    dataState: MutableState<BottomSheetData>
) {
    validators ?: return
    validators.any { validator ->
        val result = validator.validate(startState.value to endState.value)
        dataState.value = when (result.state) {
            ValidateResultState.SUCCESS -> {
                BottomSheetData(BottomSheetDataState.SUCCESS)
            }
            ValidateResultState.WARNING -> {
                // Unlike the single-value case, a range warning also blocks commit.
                BottomSheetData(BottomSheetDataState.WARNING, result.error, result.errorType, false)
            }
            ValidateResultState.ERROR -> {
                BottomSheetData(BottomSheetDataState.ERROR, result.error, result.errorType, false)
            }
        }
        result.state != ValidateResultState.SUCCESS
    }
}

@Composable
fun EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<Int>,
    dataState: MutableState<BottomSheetData>,
    minValue: Int,
    maxValue: Int,
    step: Int = 1,
    onCommit: (Int) -> Unit,
    validators: List<Validator<Int>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    val valueToSliderValue: (Int?) -> Float = remember(minValue) {
        { value: Int? -> (value?.toFloat() ?: minValue.toFloat()) }
    }
    // Goes down from a multiple of step, then clamps to [minValue, maxValue]: with step 5, 10
    // becomes 5. Null jumps to minValue. Keyed on step and bounds so the lambda never keeps stale
    // values.
    val stepDown: (Int?) -> Int = remember(step, minValue, maxValue) {
        { value: Int? ->
            if (value != null)
                (value - ((step + value.toFloat() % step))).coerceIn(minValue.toFloat(), maxValue.toFloat()).roundToInt()
            else
                minValue
        }
    }
    // Rounds up to the next multiple of step, then clamps: with step 5, 7 becomes 10 and 10
    // becomes 15. Null jumps to maxValue.
    val stepUp: (Int?) -> Int = remember(step, minValue, maxValue) {
        { value: Int? ->
            if (value != null)
                (value + ((step - value.toFloat() % step))).coerceIn(minValue.toFloat(), maxValue.toFloat()).roundToInt()
            else
                maxValue
        }
    }

    // Text is parsed as a float and rounded, so "3.6" gives 4; null or unparsable text falls back
    // to minValue.
    val textToValue: (String?) -> Int = remember(minValue) {
        { text: String? -> text?.toFloatOrNull()?.roundToInt() ?: minValue }
    }

    EditValueWithSliderBottomSheet(
        title,
        isShowKeyboard,
        state,
        dataState,
        minValue.toFloat(),
        maxValue.toFloat(),
        step,
        valueToSliderValue,
        stepDown,
        stepUp,
        textToValue,
        minValue,
        { it.toString() },
        onCommit,
        validators,
        bottomContent,
        content
    )
}
