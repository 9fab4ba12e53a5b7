/*
 * Builds the content of a lazy list with one chip per value whose text contains the current search
 * string, ignoring case. The function is curried: callers pass the values, the text mapper, the
 * states and the callbacks, and get back a LazyListScope block for a LazyColumn. Search text and
 * selection are read from MutableStates during composition, so a change to either recomposes the
 * list. A chip click writes the selection, calls onSelect and then runs the validators, which
 * write into dataState.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator

internal val VerticalListItemsContent: (
    values: List<Any?>,
    textItem: (Int, Any?) -> String,
    searchValueState: MutableState<String?>,
    selectedItemPositionState: MutableState<Int?>?,
    isItemsClickable: Boolean,
    canBeEmpty: Boolean,
    onSelect: ((Int, Any?) -> Unit)?,
    validators: List<Validator<Any?>>?,
    dataState: MutableState<BottomSheetData>,
) -> (LazyListScope) -> Unit = { values, textItem, searchValueState, selectedItemPositionState, isItemsClickable, canBeEmpty, onSelect, validators, dataState ->
    { lazyColumn ->
        lazyColumn.items(
            count = values.size,
            key = null,
            // No content type: the item is read but not used as type
            contentType = { values[it]; null },
            itemContent = { index ->
                val item = values[index]
                val textItemValue = textItem(index, item)

                val searchStr = searchValueState.value ?: ""

                if (textItemValue.contains(searchStr, true)) {
                    // Selection is compared by list index, not by value, so it refers to positions
                    // in values even while the search hides other items.
                    val isSelected = selectedItemPositionState?.value == index

                    // Only the first matching item has no top padding
                    Chip(
                        modifier = Modifier.then(
                            if (index == values.indices.firstOrNull { i ->
                                    textItem(
                                        i, values[i]
                                    ).contains(
                                        searchValueState.value ?: "", true
                                    )
                                }) {
                                // Example: with values Apple, Banana and Cherry and the search
                                // "an", only Banana shows, and index 1 is the first match, so it
                                // gets no padding. The scan reruns textItem over the whole list
                                // for each shown item.
                                Modifier
                            } else Modifier.padding(top = 16.dp)
                        ),
                        text = textItemValue,
                        style = checkableChipStyle(isSelected),
                        onClick = {
                            if (canBeEmpty && selectedItemPositionState?.value == index) {
                                // With canBeEmpty, tapping the chip that is already selected
                                // clears the selection; otherwise a tap always selects this index.
                                // If selectedItemPositionState is null, nothing is stored, but
                                // onSelect and the validators still run.
                                selectedItemPositionState?.value = null
                            } else {
                                selectedItemPositionState?.value = index
                            }
                            onSelect?.invoke(index, values[index])
                            validators?.forEach { validator ->
                                val result = validator.validate(values[index])
                                // Each validator overwrites dataState until one returns ERROR,
                                // whose result then stays.
                                dataState.value = when (result.state) {
                                    // Validators run only on a click, with the tapped value, and a
                                    // null or empty list leaves dataState untouched.
                                    Validator.ValidateResultState.SUCCESS -> BottomSheetData(
                                        state = BottomSheetDataState.SUCCESS,
                                    )

                                    Validator.ValidateResultState.WARNING -> BottomSheetData(
                                        state = BottomSheetDataState.WARNING,
                                        errorMessage = result.error
                                    )

                                    // ERROR also disables the positive action, while SUCCESS
                                    // carries no message.
                                    Validator.ValidateResultState.ERROR -> BottomSheetData(
                                        state = BottomSheetDataState.ERROR,
                                        errorMessage = result.error,
                                        isPositiveEnabled = false
                                    )
                                }
                                // Returning at the Chip label leaves the onClick lambda and ends
                                // the loop, so for the sequence WARNING, ERROR, SUCCESS the third
                                // validator never runs.
                                when (result.state) {
                                    Validator.ValidateResultState.SUCCESS -> {}
                                    Validator.ValidateResultState.WARNING -> {}
                                    Validator.ValidateResultState.ERROR -> return@Chip
                                }
                            }
                        },
                        isClickable = isItemsClickable,
                    )
                }
            }
        )
    }
}
