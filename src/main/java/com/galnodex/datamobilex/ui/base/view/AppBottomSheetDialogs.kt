package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.data.validator.Validator

// Multi-select flow list bottom sheet. The positive action receives the selected indexes,
// the selected items and the full list of values.
@Composable
fun <T> MultiFlowListBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Remembered, so the default state survives recomposition and starts as SUCCESS.
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS,
            )
        )
    },
    scrollState: ScrollState = rememberScrollState(),
    selectedValueState: SnapshotStateList<Int>,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    textItem: (index: Int, item: T) -> String,
    onSelect: ((index: Int, item: T) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    positive: Pair<String, (indexes: List<Int>, subValues: List<T>, totalValues: List<T>) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    topContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // Always forwards the full values list as totalValues, and does nothing when no positive
    // action is given.
    fun commit(indexes: List<Int>, subValues: List<T>) {
        positive?.let { it.second(indexes, subValues, values) }
    }

    FlowMultiListBottomSheetContent(
        scrollState = scrollState,
        state = dataState,
        selectedValueState = selectedValueState,
        isHasSearch = isHasSearch,
        title = title,
        values = values,
        validators = validators,
        onSelect = onSelect,
        itemDescription = textItem,
        topContent = topContent,
        content = content,
        bottomBarContent = {
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    // The live selection list itself is passed as indexes, and each index is
                    // resolved against values in selection order. Selecting [2, 0] from [a, b, c]
                    // yields subValues [c, a]. An index outside values throws.
                    it.first to { commit(selectedValueState, selectedValueState.map { index -> values[index] }) }
                },
                positiveEnabled = dataState.value.isPositiveEnabled(),
                negative = negative,
                negativeEnabled = dataState.value.isNegativeEnabled(),
            )
        },
    )
}
