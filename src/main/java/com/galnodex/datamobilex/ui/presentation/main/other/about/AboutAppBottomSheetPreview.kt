/*
 * Shows AppBottomSheetContent with its default arguments inside AppThemePreview, only for the
 * Compose preview pane.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.about

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent

@Preview
@Composable
private fun AboutAppBottomSheetPreview() {
    AppThemePreview {
        AppBottomSheetContent()
    }
}
