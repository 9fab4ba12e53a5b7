/*
 * Adapts Content.EditRangeInt to a composable lambda object that forwards its fields to
 * EditRangeValueBottomSheet.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditRangeInt(
    private val data: Content.EditRangeInt
):  @Composable () -> Unit {
    @Composable
    override fun invoke() {

    EditRangeValueBottomSheet(
        dataState = data.dataState,
        startState = data.startState,
        endState = data.endState,
        title = data.title,
        step = data.step,
        question = data.question,
        positive = data.positive,
        negative = data.negative,
        validators = data.validators,
    )
}
}
