/*
 * Click handler for one multi-choice chip. It toggles its index in the shared selected-position
 * list, calls onSelect, then validates the item and stores each result in dataState for the bottom
 * sheet.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.data.validator.Validator

internal class SelectFlowMultiItem<T>(
    private val selectedItemPositionState: SnapshotStateList<Int>?,
    private val onSelect: ((Int, T) -> Unit)?,
    private val index: Int,
    private val item: T,
    private val validators: List<Validator<T>>?,
    private val dataState: MutableState<BottomSheetData>,
) : () -> Unit {
    override fun invoke() {
        // With a null list nothing is toggled, but onSelect and the validators still run.
        selectedItemPositionState?.let {
            val selectedItem = it.find { it == index }
            // A present index is removed by value and an absent one appended, e.g. [1, 3] becomes
            // [1] after clicking index 3, or [1, 3, 5] after clicking index 5.
            if (selectedItem != null) {
                it.remove(index)
            } else it.add(index)
        }
        onSelect?.invoke(index, item)
        // Validators see the item whether it was just added or removed. Each one overwrites
        // dataState, and the first ERROR stops the loop and turns confirm off.
        validators?.forEach { validator ->
            val validatedResult = validator.validate(item)
            when (validatedResult.state) {
                Validator.ValidateResultState.SUCCESS ->
                    dataState.value = BottomSheetData(
                        state = BottomSheetDataState.SUCCESS
                    )

                Validator.ValidateResultState.WARNING ->
                    dataState.value = BottomSheetData(
                        state = BottomSheetDataState.WARNING,
                        errorMessage = validatedResult.error
                    )

                Validator.ValidateResultState.ERROR ->
                    dataState.value = BottomSheetData(
                        state = BottomSheetDataState.ERROR,
                        errorMessage = validatedResult.error,
                        isPositiveEnabled = false
                    )
            }
            // Returning here exits invoke itself, not just this iteration, so validators after the
            // first ERROR are skipped; with a null validator list dataState is left as it was.
            when (validatedResult.state) {
                Validator.ValidateResultState.SUCCESS,
                Validator.ValidateResultState.WARNING -> Unit

                Validator.ValidateResultState.ERROR -> return
            }
        }
    }
}
