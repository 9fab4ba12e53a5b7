/*
 * Suspend block that runs validateEditValue on the current PIN with the given validators and
 * dataState; the scope argument is not used.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import kotlinx.coroutines.CoroutineScope

private class PinValidateCoroutine(
    private val pinState: MutableState<String?>,
    private val validators: List<Validator<String>>,
    private val dataState: MutableState<BottomSheetData>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // The PIN is read when the coroutine runs, not when the object is built, so later edits
        // are seen.
        validateEditValue(
            value = pinState.value,
            validators = validators,
            dataState = dataState,
        )
    }
}
