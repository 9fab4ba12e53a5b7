/*
 * Adapts Content.DatePicker to a composable lambda object that keeps no state or logic of its own.
 * Each invocation passes every field unchanged to DatePickerBottomSheet, including the mask, date
 * range, validators and the positive and negative actions.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetDatePicker(
    private val data: Content.DatePicker
):  @Composable () -> Unit {
    @Composable
    override fun invoke() {
    DatePickerBottomSheet(
        dataState = data.dataState,
        isShowKeyboard = data.isShowKeyboard,
        title = data.title,
        keyboardType = data.keyboardType,
        question = data.question,
        currentValue = data.currentValue,
        mask = data.mask,
        dateRange = data.dateRange,
        validators = data.validators,
        positive = data.positive,
        negative = data.negative,
    )
}
}
