package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Card content: exchange type title and a button that opens the type selection sheet.
 */
@Composable
internal fun ColumnScope.ExchangeTypeCardContent(
    resourcesProvider: ResourcesProvider,
    inputData: SystemDataExchangeSettingsData.InputData,
    viewModel: SystemDataExchangeSettingsViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: SystemDataExchangeSettingsScreenState
) {
    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_exchange_type)
    )
    // The current type is read when the button is clicked. The sheet lists only
    // viewModel.getAllowedExchangeTypes(). The chosen type is written through screenState.inputData
    // with safe calls rather than through the inputData parameter, so if screenState.inputData is
    // null at that moment the selection is dropped.
    OutlinedEditListButton(
        modifier = Modifier
            .padding(top = 4.dp),
        text = inputData.type.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = {
            showSelectExchangeTypeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                currentType = inputData.type.value,
                types = viewModel.getAllowedExchangeTypes(),
                onCommit = { type -> screenState.inputData?.type?.value = type }
            )
        }
    )
}
