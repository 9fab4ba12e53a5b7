package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the boolean editor from AppBottomSheetDialogsLambda20 inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val AppBottomSheetDialogsLambda2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = AppBottomSheetDialogsLambda20
    )
}
