package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the float editor from EditValueSheetSample inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val EditValueSheetSamplePreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = EditValueSheetSample
    )
}
