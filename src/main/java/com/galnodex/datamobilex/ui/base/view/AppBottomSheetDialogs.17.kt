package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.data.validator.Validator

// Bottom sheet with a selectable vertical list: supplies default state, builds the selection
// commit handler and the bottom action sheet, and passes them to the list content.
@Composable
fun <T> VerticalListBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    lazyListState: LazyListState = rememberLazyListState(),
    selectedValueState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: TextWithIndexFun<T>,
    onSelect: SelectedFun<T>? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    positive: Pair<String, SelectedFun<T>>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
    topContent: @Composable (() -> Unit)? = null,
) {
    // Passes the selected index and its value (if still in range) to the positive action
    val commit = { index: Int? ->
        if (positive != null) {
            // An out-of-range or null index reaches the callback with a null value instead of
            // throwing.
            positive.second.invoke(
                index,
                index?.let { values.getOrNull(it) }
            )
        }
    }
    // Button enablement is read from state.value on each composition, so updating state toggles
    // the buttons.
    VerticalListBottomSheetContent(
        lazyListState = lazyListState,
        state = state,
        selectedValueState = selectedValueState,
        isItemsClickable = isItemsClickable,
        isHasSearch = isHasSearch,
        title = title,
        values = values,
        canBeEmpty = canBeEmpty,
        validators = validators,
        onSelect = onSelect,
        textItem = textItem,
        content = content,
        topContent = topContent,
        bottomContent = {
            val positiveBottom = positive?.let {
                // The handler reads selectedValueState when it is clicked, not when it is built,
                // so it commits the current selection. It is rebuilt when commit or the state
                // object changes. With no selectedValueState, it commits a null index.
                val onPositive = remember(commit, selectedValueState) {
                    { commit(selectedValueState?.value) }
                }
                // The positive button label is paired with its handler. When positive is null, no
                // positive action is passed.
                it.first to onPositive
            }
            BottomContentSheet(
                question = question,
                positive = positiveBottom,
                negative = negative,
                isPositiveEnabled = state.value.isPositiveEnabled,
                isNegativeEnabled = state.value.isNegativeEnabled,
            )
        },
    )
}

/**
 * The index and value are null when nothing is selected. The value is also null when the index is
 * out of range.
 */
typealias SelectedFun<T> = ((index: Int?, value: T?) -> Unit)

private typealias TextWithIndexFun<T> = ((index: Int?, value: T?) -> String)
