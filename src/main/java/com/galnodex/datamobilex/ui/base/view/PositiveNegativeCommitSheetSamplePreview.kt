/*
 * Previews the sample commit sheet by passing it to AppBottomSheetContent as the content
 * composable.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val PositiveNegativeCommitSheetSamplePreview: @Composable () -> Unit = {
    AppBottomSheetContent(
        content = PositiveNegativeCommitSheetSample
    )
}
