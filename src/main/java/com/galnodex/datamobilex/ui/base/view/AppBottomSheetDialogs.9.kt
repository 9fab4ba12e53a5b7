package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Without a caller-supplied dataState, a remembered SUCCESS state local to this call site is used.
 */
@Composable
fun EditBooleanBottomSheet(
    dataState: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    valueState: MutableState<Boolean>,
    title: String,
    question: String? = null,
    positive: Pair<String, (Boolean) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    onValueChanged: ((Boolean) -> Boolean)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
) {
    // Keyed on positive, so the commit lambda keeps its identity across recompositions until a new
    // pair is passed, which keeps the inner remember from rebuilding the button callback. When
    // positive is null, invoking it does nothing.
    val posCommitStable = remember(positive) {
        { v: Boolean -> positive?.second?.invoke(v) }
    }
    // The positive button's enabled flag is read from dataState on every recomposition of the
    // body.
    EditBooleanBottomSheet(
        title = title,
        valueState = valueState,
        dataState = dataState,
        onValueChanged = onValueChanged,
        body = {
            val positiveButtonEnabled = dataState.value.isPositiveEnabled()
            // The positive button commits the current value of the edited state
            val positiveActionOrNull = positive?.let { posPair ->
                posPair.first to remember(posCommitStable, valueState) {
                    { posCommitStable(valueState.value) }
                }
            }
            BottomContentSheet(
                question = question,
                positive = positiveActionOrNull,
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                positiveButtonEnabled = positiveButtonEnabled,
                icon = negativeButtonIcon
            )
        },
    )
}
