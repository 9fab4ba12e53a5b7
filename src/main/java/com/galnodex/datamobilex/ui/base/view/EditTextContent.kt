/*
 * Wraps one EditText entry of the bottom sheet state as a composable function object, so the sheet
 * can call it like any composable lambda to draw an edit-text sheet from that entry's fields.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Composable, responsible for rendering single [AppBottomSheetState.Content.EditText] content of
 * [AppBottomSheetState].
 *
 * @property data Instance of [AppBottomSheetState.Content.EditText] to be drawn.
 */
internal class EditTextContent(private val data: AppBottomSheetState.Content.EditText) : @Composable () -> Unit {

    /**
     * Call override of composable for single [AppBottomSheetState.Content.EditText] data.
     */
    @Composable
    override fun invoke() = with(data) {
        // with(data) lets each field be read by its bare name, and every field is passed on as it
        // is. Only onValueChange is renamed, to onValueChanged. A field added to the EditText
        // content reaches the sheet only if it is also passed here.
        EditTextBottomSheet(
            dataState = dataState,
            isShowKeyboard = isShowKeyboard,
            isCommitOnSoftEnterPress = isCommitOnSoftEnterPress,
            valueState = valueState,
            title = title,
            placeholder = placeholder,
            question = question,
            keyboardType = keyboardType,
            singleLine = singleLine,
            maxLines = maxLines,
            maxLength = maxLength,
            positive = positive,
            negative = negative,
            negativeButtonStyle = negativeButtonStyle,
            validators = validators,
            onValueChanged = onValueChange,
            negativeButtonIcon = negativeButtonIcon,
            isCanScan = isCanScan,
            orientationButtonBlock = orientationButtonBlock,
            topContent = topContent
        )
    }
}
