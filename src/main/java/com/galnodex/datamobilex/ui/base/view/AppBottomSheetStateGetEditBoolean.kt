/*
 * Adapts Content.EditBoolean to a composable lambda object that forwards its fields to
 * EditBooleanBottomSheet each time it is invoked.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetEditBoolean(
        private val data: Content.EditBoolean
    ): @Composable () -> Unit {
        @Composable
        override fun invoke() {
    EditBooleanBottomSheet(
            dataState = data.dataState,
            valueState = data.valueState,
            title = data.title,
            question = data.question,
            positive = data.positive,
            negative = data.negative,
            negativeButtonStyle = data.negativeButtonStyle,
            onValueChanged = data.onValueChange,
            negativeButtonIcon = data.negativeButtonIcon
        )
    }
}
