package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the float editor from AppBottomSheetDialogsLambda3 inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val AppBottomSheetDialogsLambda4: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = AppBottomSheetDialogsLambda3
    )
}
