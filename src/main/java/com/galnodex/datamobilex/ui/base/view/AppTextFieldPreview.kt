/*
 * Shows the text-field samples from AppTextFieldPreviewColumn inside an AppCardBox with a fixed
 * background color, as a composable lambda with PreviewHelperData as its receiver.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

internal val AppTextFieldPreview: @Composable PreviewHelperData.() -> Unit = {
    AppCardBox(
        modifier = Modifier.background(
            color = Color(
                color = 4294967295,
            ),
        ),
        content = AppTextFieldPreviewColumn,
    )
}
