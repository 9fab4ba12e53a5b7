/*
 * Shows the export-scanner hint as custom bottom sheet content and suspends until
 * bottomSheetState.show returns.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun showExportScanerHint(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
) {
    val content = AppBottomSheetState.Content.Custom(
        content = { ExportScanerHintContent(resourcesProvider) }
    )
    bottomSheetState.show(content)
}
