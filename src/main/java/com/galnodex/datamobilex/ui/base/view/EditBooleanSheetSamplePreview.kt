package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the boolean editor from EditBooleanSheetSample inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val EditBooleanSheetSamplePreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = EditBooleanSheetSample
    )
}
