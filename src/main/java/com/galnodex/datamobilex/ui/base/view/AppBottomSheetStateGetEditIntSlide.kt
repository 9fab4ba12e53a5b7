/*
 * Adapts Content.EditIntSlide to a composable lambda object that forwards its fields to
 * EditValueWithSliderBottomSheet on each invocation.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditIntSlide(
    private val data: Content.EditIntSlide,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EditValueWithSliderBottomSheet(
            state = data.dataState,
            isShowKeyboard = data.isShowKeyboard,
            valueState = data.valueState,
            title = data.title,
            step = data.step,
            minValue = data.minValue,
            maxValue = data.maxValue,
            question = data.question,
            positive = data.positive,
            validators = data.validators,
            negative = data.negative
        )
    }
}
