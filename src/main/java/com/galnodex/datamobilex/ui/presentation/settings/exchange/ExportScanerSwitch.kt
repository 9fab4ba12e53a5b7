/*
 * Lays out one settings row inside a column: a title with a hint icon, followed by a switch bound
 * to the export-scanner flag in screenState. Tapping the icon opens the hint bottom sheet through
 * coroutineScope. Toggling the switch passes the change to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ExportScanerSwitch(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsImportExportScreenState,
    viewModel: SettingsImportExportViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the title take all of the row's spare width, so the switch keeps its
        // natural size at the end.
        TitleTextWithHint(
            text = resourcesProvider.getString(R.string.settings_import_export_is_export_scaner),
            modifier = Modifier.weight(1f),
            onIconClick = ShowExportScanerHintAction(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
            )
        )
        // checked comes from screenState rather than local state. The toggle handler is remembered
        // per viewModel, so recompositions reuse one instance until the view model changes.
        AppSwitch(
            checked = screenState.isNeedExportScannerData,
            onCheckedChange = remember(viewModel) { NeedExportScannerSettingsToggle(viewModel) },
        )
    }
}
