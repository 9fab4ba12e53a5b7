/*
 * Adapts Content.EditFloatSlide to a composable lambda object that forwards its fields to
 * EditValueWithSliderBottomSheet. Unlike the plain float editor, it passes no default and no
 * keyboardCorrector, and it keeps no state of its own.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditFloatSlide(
    private val data: Content.EditFloatSlide
):@Composable () -> Unit {
    @Composable
    override fun invoke() {
    EditValueWithSliderBottomSheet(
        dataState = data.dataState,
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
