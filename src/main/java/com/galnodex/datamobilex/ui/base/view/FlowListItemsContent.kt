/*
 * Renders one chip for each value whose text contains the search string, ignoring case, and gives
 * each chip a SelectFlowListItem click handler for its own index. The selection is a single
 * nullable position, so at most one chip is drawn checked. The click handler changes that
 * position, calls onSelect and runs the validators, then writes dataState, which this content only
 * passes on.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.data.validator.Validator

internal class FlowListItemsContent<T>(
    private val values: List<T>,
    private val textItem: (Int, T) -> String,
    private val searchValueState: MutableState<String?>,
    private val selectedItemPositionState: MutableState<Int?>?,
    private val isItemsClickable: Boolean,
    private val canBeEmpty: Boolean,
    private val onSelect: ((Int, T) -> Unit)?,
    private val validators: List<Validator<T>>?,
    private val dataState: MutableState<BottomSheetData>
) {
    @Composable
    operator fun invoke() {
        values.forEachIndexed { index, item ->
            val itemText = textItem(index, item)
            // A null search value shows every item, and hidden chips do not shift the indexes,
            // which stay those of the full values list.
            if (itemText.contains(
                    other = searchValueState.value ?: "",
                    ignoreCase = true
                )
            ) {
                val selected = selectedItemPositionState != null &&
                        selectedItemPositionState.value != null &&
                        selectedItemPositionState.value == index
                Chip(
                    text = itemText,
                    style = checkableChipStyle(selected),
                    onClick = SelectFlowListItem(
                        canBeEmpty,
                        selectedItemPositionState,
                        index,
                        onSelect,
                        values,
                        validators,
                        dataState
                    ),
                    isClickable = isItemsClickable
                )
            }
        }
    }
}
