/*
 * Adapts Content.EditFloat to a composable lambda object that forwards its fields to
 * EditValueBottomSheet, including the step, range limits, validators and keyboardCorrector.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditFloat(
    private val data: Content.EditFloat
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
    EditValueBottomSheet(
        dataState = data.dataState,
        isShowKeyboard = data.isShowKeyboard,
        valueState = data.valueState,
        title = data.title,
        step = data.step,
        default = data.default,
        minValue = data.minValue,
        maxValue = data.maxValue,
        question = data.question,
        positive = data.positive,
        negative = data.negative,
        validators = data.validators,
        keyboardCorrector = data.keyboardCorrector
    )
}
}
