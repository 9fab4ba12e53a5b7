/*
 * Adapts Content.EditInt to a composable lambda object that hands its fields, including the step,
 * limits, validators and keyboardCorrector, to EditValueBottomSheet on each invocation.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditInt(
    private val data: Content.EditInt
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EditValueBottomSheet(
            dataState = data.dataState,
            isShowKeyboard = data.isShowKeyboard,
            valueState = data.valueState,
            title = data.title,
            step = data.step,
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
