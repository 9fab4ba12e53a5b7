/*
 * Renders the negative commit sample inside the shared bottom sheet container.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val NegativeCommitSheetSamplePreview =
    @Composable {
        AppBottomSheetContent(
            content = NegativeCommitSheetSample
        )
    }
