/*
 * Compose previews render the pack-entry screen in two of its modes with fixed sample state, each
 * inside the preview theme and app scaffold. One shows pack generation with filled dimension
 * attributes; the other shows set scanning with a long scanned code and no attributes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Preview
@Composable
private fun DocEnterPackScreenGeneratePackPreview() {
    AppThemePreview {
        AppScaffold {
            // No doc is passed here, so the screen's doc parameter must have a default. The
            // distinct digit strings show which attribute lands in which field.
            DocEnterPackScreen(
                viewModel = getPreviewViewModel(scanManager = scanManager),
                uiState = getScreenState(
                    mode = DocEnterPackScreenState.ScreenMode.GENERATE_PACK,
                    pack = "1234567890",
                    packAttrs = DocEnterPackScreenState.PackAttrs(
                        length = "1",
                        weight = "2",
                        width = "3",
                        height = "4",
                        slots = "5"
                    )
                )
            )
        }
    }
}

@Preview
@Composable
private fun DocEnterPackScreenScanSetKmPreview() {
    AppThemePreview {
        AppScaffold {
            // The document from the composition local is edited in place before it is passed to
            // the screen.
            val doc = LocalDoc.current
            // The set-scanning mode is only offered when the template uses packs as sets
            doc.template.selectSettings.usePackMode = UsePack.SET
            DocEnterPackScreen(
                doc = doc,
                viewModel = getPreviewViewModel(scanManager = scanManager),
                uiState = getScreenState(
                    mode = DocEnterPackScreenState.ScreenMode.SCAN_SET_KM,
                    pack = "010290000198295521r-b!tFRBnANRD91806992inpW7dHOaxhxtYnhC4GDP6HZ4EF0CmW7Znh7SZF0bgpA+1RQyu19MH/2r2uyhR8htInZGLTG4NwNgzgE62nV9g==",
                    packAttrs = null
                )
            )
        }
    }
}
