/*
 * Writes loaded bottom sheet data with the positive action enabled into shared Compose state
 * whenever a form entry is reported.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.MutableState

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal class BookSheetDataLambda(
    private val dataState: MutableState<BottomSheetData>
) : (Int?, FormContentEntity) -> Unit {

    override fun invoke(
        selectedIndex: Int?,
        formContent: FormContentEntity
    ) {
        // Both arguments are ignored, so any call, even one with a null index, enables the
        // positive action.
        dataState.value = BottomSheetData(
            state = BottomSheetDataState.SUCCESS,
            isPositiveEnabled = true,
        )
    }
}
