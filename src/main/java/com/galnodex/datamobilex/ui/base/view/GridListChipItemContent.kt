/*
 * Renders one chip in a lazy grid for the item at a given index, and marks it checked when that
 * index matches the shared selection state. A click updates the selection, passes the index and
 * value to onSelect, and then runs the validators in order. The result of the validators is
 * written into dataState. The instance is itself the composable item lambda, so the grid calls it
 * with its item scope and an index.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.data.validator.Validator

class GridListChipItemContent<T>(
    private val values: List<T>,
    private val selectedItemPositionState: MutableState<Int?>?,
    private val textItem: (Int, T) -> String,
    private val itemTrailingContent: ((Int, T) -> @Composable (() -> Unit))?,
    private val isItemsClickable: Boolean,
    private val canBeEmpty: Boolean,
    private val onSelect: ((Int, T) -> Unit)?,
    private val validators: List<Validator<T>>?,
    private val dataState: MutableState<BottomSheetData>,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within values, because any other index throws here, so the grid's
        // item count has to equal values.size.
        val itemValue = values[index]

        Chip(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            style = checkableChipStyle(selectedItemPositionState?.value == index),
            text = textItem(index, itemValue),
            trailingContent = itemTrailingContent?.invoke(index, itemValue),
            isClickable = isItemsClickable,
            onClick = {
                val clickedIndex = selectedItemPositionState?.value

                if (canBeEmpty && clickedIndex != null && clickedIndex == index) {
                    // Tapping the chip that is already selected clears the selection only when
                    // canBeEmpty is true. For example, with selection 2 a tap on index 2 gives
                    // null, but with canBeEmpty false the selection stays 2. When
                    // selectedItemPositionState is null, no selection is stored and the chip is
                    // never shown checked, but onSelect and the validators still run.
                    selectedItemPositionState?.value = null
                } else {
                    selectedItemPositionState?.value = index
                }

                onSelect?.invoke(index, itemValue)

                if (validators != null) {
                    // Each validator's result overwrites dataState, and the loop stops at the
                    // first result that is not SUCCESS. So dataState ends with the first warning
                    // or error, or with SUCCESS if every validator passes. An empty list leaves
                    // dataState unchanged.
                    for (validator in validators) {
                        val result = validator.validate(itemValue)
                        dataState.value = when (result.state) {
                            Validator.ValidateResultState.SUCCESS -> {
                                BottomSheetData(
                                    BottomSheetDataState.SUCCESS
                                )
                            }

                            Validator.ValidateResultState.WARNING -> {
                                BottomSheetData(
                                    BottomSheetDataState.WARNING,
                                    result.error
                                )
                            }

                            // Only an error also sets isPositiveEnabled to false, while a warning
                            // carries its message and leaves that flag at its default.
                            Validator.ValidateResultState.ERROR -> {
                                BottomSheetData(
                                    BottomSheetDataState.ERROR,
                                    result.error,
                                    isPositiveEnabled = false
                                )
                            }
                        }

                        if (result.state != Validator.ValidateResultState.SUCCESS) break
                    }
                }
            },
        )
    }
}
