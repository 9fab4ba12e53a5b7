/*
 * Renders the hint body for the export-scanner setting by passing two strings, both looked up
 * through resourcesProvider, to HintContent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.HintContent

@Composable
internal fun ExportScanerHintContent(resourcesProvider: ResourcesProvider) {
    HintContent(
        resourcesProvider.getString(R.string.settings_import_export_is_export_scaner),
        resourcesProvider.getString(R.string.hint_settings_import_export_is_export_scaner)
    )
}
