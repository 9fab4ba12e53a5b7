package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Composable, responsible for rendering single [AppBottomSheetState.Content.EditTextWithCalendar]
 * content
 * of [AppBottomSheetState].
 *
 * @property data Instance of [AppBottomSheetState.Content.EditTextWithCalendar] to be drawn.
 */
internal class EditTextWithCalendarContent(private val data: AppBottomSheetState.Content.EditTextWithCalendar) :
    @Composable () -> Unit {

    /**
     * Call override of composable for single [AppBottomSheetState.Content.EditTextWithCalendar]
     * data.
     */
    @Composable
    override fun invoke() = with(data) {
        // Only these fields reach EditTextWithCalendarBottomSheet, including the date mask and
        // dateRange. Any new field on EditTextWithCalendar has to be forwarded here too, or the
        // calendar sheet never sees it.
        EditTextWithCalendarBottomSheet(
            dataState = dataState,
            isShowKeyboard = isShowKeyboard,
            title = title,
            placeholder = placeholder,
            question = question,
            keyboardType = keyboardType,
            singleLine = singleLine,
            maxLines = maxLines,
            onValueChangeCallback = onValueChange,
            valueState = valueState,
            mask = mask,
            dateRange = dateRange,
            validators = validators,
            positive = positive,
            negative = negative
        )
    }
}
