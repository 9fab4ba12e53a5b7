/*
 * Preview receiver lambda that renders the chip grid sample inside the bottom sheet container.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

internal val ChipGridSheetSamplePreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
        AppBottomSheetContent(
            content = ChipGridSheetSample
        )
    }
