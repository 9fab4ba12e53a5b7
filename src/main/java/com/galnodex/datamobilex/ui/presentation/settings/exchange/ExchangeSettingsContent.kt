/*
 * Draws the exchange-type section of the import/export settings screen inside a caller's column,
 * reading display values from screenState and settings and sending changes to viewModel. The
 * current app exchange type is shown as a read-only chip when no merchant id is set. When a
 * merchant id is set, it becomes a button that opens a bottom-sheet list of every
 * AppSettingsExchangeType value. Accepting a different value there calls saveExchangeType, and the
 * sheet is then hidden. The system type chip and the local directory appear only under
 * BY_SETTINGS, and the directory also needs a LOCAL system type.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.grayChipStyle
import com.galnodex.datamobilex.ui.base.view.outlinedChipStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExchangeSettingsContent(
    private val screenState: SettingsImportExportScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val settings: SystemDataExchangeSettings,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsImportExportViewModel
) {
    @Composable
    fun ColumnScope.Content() {
        // The title takes all remaining width through weight(1f), so the optional chip sits at the
        // row's end.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            TitleText(
                modifier = Modifier.fillMaxWidth().weight(1f),
                text = resourcesProvider.getString(R.string.title_settings_exchange_type)
            )
            // The system-level exchange type is shown only when the app type defers to system
            // settings.
            if (screenState.appSettingsExchangeType == AppSettingsExchangeType.BY_SETTINGS) {
                Chip(
                    text = settings.type.stringValue(resourcesProvider),
                    style = grayChipStyle(ChipSize.SMALL),
                    modifier = Modifier.padding(start = 4.dp),
                )
            }
        }
        // A null, empty or whitespace-only merchant id leaves the type read-only, with no way to
        // open the selector.
        if (screenState.merchantId.isNullOrBlank()) {
            Chip(
                text = screenState.appSettingsExchangeType.stringValue(resourcesProvider),
                style = outlinedChipStyle(ChipSize.SMALL),
                modifier = Modifier.padding(top = 4.dp),
            )
        } else {
            OutlinedEditListButton(
                text = screenState.appSettingsExchangeType.stringValue(resourcesProvider),
                size = ButtonSize.SMALL
            ) {
                coroutineScope.launch {
                    // The sheet and selection state are built fresh on each click, so nothing from
                    // an earlier opening carries over. The state starts as SUCCESS because the
                    // list is the fixed enum and has nothing to load.
                    val stateBottomSheetData = mutableStateOf(
                        BottomSheetData(state = BottomSheetDataState.SUCCESS)
                    )
                    // values() lists constants in declaration order, so the ordinal is also the
                    // list index. For example, a current type declared second has ordinal 1 and
                    // preselects row 1.
                    val selectedIndex =
                        mutableStateOf(screenState.appSettingsExchangeType.ordinal)
                    bottomSheetState.show(
                        AppBottomSheetState.Content.SelectFromFlowList(
                            dataState = stateBottomSheetData,
                            title = resourcesProvider.getString(R.string.title_settings_exchange_type),
                            values = AppSettingsExchangeType.values().toList(),
                            textItem = { _: Int, type: AppSettingsExchangeType -> type.stringValue(resourcesProvider) },
                            selectedValueState = selectedIndex,
                            positive = Pair(
                                resourcesProvider.getString(R.string.action_accept)
                            ) { _: Int, type: AppSettingsExchangeType ->
                                if (type != screenState.appSettingsExchangeType) {
                                    // The type is saved only when it differs from the current one.
                                    // Accepting the already-selected type skips the save.
                                    viewModel.saveExchangeType(type)
                                }
                                // Hiding runs whether or not a save happened, so accept always
                                // closes the sheet.
                                coroutineScope.launch { bottomSheetState.hide() }
                            }
                        )
                    )
                }
            }
        }
        // Both conditions must hold; a non-LOCAL system type hides the directory even under
        // BY_SETTINGS.
        if (screenState.appSettingsExchangeType == AppSettingsExchangeType.BY_SETTINGS
            && settings.type == SystemDataExchangeType.LOCAL
        ) {
            HintText(
                text = resourcesProvider.getString(R.string.title_text_exchange_dir),
                modifier = Modifier.padding(top = 4.dp),
            )
            // The stored local path is shown as a plain chip and cannot be edited from here.
            Chip(
                text = screenState.localPath,
                style = outlinedChipStyle(ChipSize.SMALL),
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
