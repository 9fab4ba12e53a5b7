package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the text editor from AppBottomSheetDialogsLambda18 inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val AppBottomSheetDialogsLambda19: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = AppBottomSheetDialogsLambda18
    )
}
