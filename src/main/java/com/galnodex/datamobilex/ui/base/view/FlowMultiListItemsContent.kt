/*
 * Renders a chip for each value whose text contains the search string, ignoring case, and draws it
 * checked when its index is in the shared selected-position list. Each chip's click goes through
 * SelectFlowMultiItem, which toggles that index in the same list, so several chips can be checked
 * at once and redraw as the list changes.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.data.validator.Validator

internal class FlowMultiListItemsContent<T>(
    private val values: List<T>,
    private val textItem: (Int, T) -> String,
    private val searchValueState: MutableState<String?>,
    private val selectedItemPositionState: SnapshotStateList<Int>?,
    private val onSelect: ((Int, T) -> Unit)?,
    private val validators: List<Validator<T>>?,
    private val dataState: MutableState<BottomSheetData>,
) {
    @Composable
    operator fun invoke() {
        values.forEachIndexed { index, item ->
            val itemText = textItem(index, item)
            if (itemText.contains(
                    other = searchValueState.value ?: "",
                    ignoreCase = true
                )
            ) {
                // A null list leaves every chip unchecked; find returns the matching index itself,
                // so a selected index 0 still counts as checked.
                val selectedItem = selectedItemPositionState?.find { it == index }
                Chip(
                    text = itemText,
                    style = checkableChipStyle(checked = selectedItem != null),
                    onClick = SelectFlowMultiItem(
                        selectedItemPositionState,
                        onSelect,
                        index,
                        item,
                        validators,
                        dataState,
                    )
                )
            }
        }
    }
}
