/*
 * Updates shared bottom sheet data for a yes/no choice and passes the choice back unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.MutableState

import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal class BooleanStateLambda(
    private val dataState: MutableState<BottomSheetData>
) : (Boolean?) -> Boolean? {

    override fun invoke(isYes: Boolean?): Boolean? {
        // The positive action is enabled only when a choice exists, and null disables it.
        dataState.value = BottomSheetData(
            state = BottomSheetDataState.SUCCESS,
            isPositiveEnabled = isYes != null,
        )
        return isYes
    }
}
