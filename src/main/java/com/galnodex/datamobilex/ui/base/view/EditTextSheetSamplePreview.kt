package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Shows the text editor from EditTextSheetSample inside AppBottomSheetContent, with
 * PreviewHelperData as receiver.
 */
internal val EditTextSheetSamplePreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent(
        content = EditTextSheetSample
    )
}
