/*
 * Click handler for one single-choice chip. It updates the shared selected position, notifies
 * onSelect, then runs the validators on the item at this index and writes their outcome to
 * dataState for the bottom sheet.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.data.validator.Validator

internal class SelectFlowListItem<T>(
    private val canBeEmpty: Boolean,
    private val selectedItemPositionState: MutableState<Int?>?,
    private val index: Int,
    private val onSelect: ((Int, T) -> Unit)?,
    private val values: List<T>,
    private val validators: List<Validator<T>>?,
    private val dataState: MutableState<BottomSheetData>
) : () -> Unit {
    override fun invoke() {
        // When empty is allowed, clicking the chip that is already selected clears the selection;
        // otherwise the click always sets this index, even if it was already selected.
        if (canBeEmpty && selectedItemPositionState?.value == index) {
            selectedItemPositionState?.value = null
        } else selectedItemPositionState?.value = index

        // onSelect and the validators still run after a deselect, using the item at this index;
        // with no validators, dataState keeps its earlier value.
        onSelect?.invoke(index, values[index])
        // Each validator overwrites dataState until one returns ERROR, whose result then
        // stays. An ERROR result also turns confirm off.
        validators?.forEach { validator ->
            val validatedResult = validator.validate(values[index])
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
            // This second when decides whether to go on: return leaves invoke, so later validators
            // never run and the ERROR result stays in dataState.
            when (validatedResult.state) {
                Validator.ValidateResultState.SUCCESS,
                Validator.ValidateResultState.WARNING -> Unit

                Validator.ValidateResultState.ERROR -> return
            }
        }
    }
}
