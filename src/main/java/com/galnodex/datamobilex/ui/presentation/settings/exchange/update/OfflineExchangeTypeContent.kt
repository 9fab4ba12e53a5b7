/*
 * Supplies column content for the exchange type setting: a title, then a small outlined button
 * that shows the current type's text.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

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
 * The lambda needs a ColumnScope receiver, so it is meant to be passed as a Column's content. The
 * label is read from inputData.type each time the lambda composes. The whole click path, including
 * the view model, screen state, sheet state and scope, is handed unchanged to
 * OpenExchangeTypeSheetClick, and this function adds no logic of its own.
 */
fun OfflineExchangeTypeContent(
    resourcesProvider: ResourcesProvider,
    inputData: AppUpdateExchangeSettingsData.InputData,
    viewModel: AppUpdateExchangeSettingsViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: AppUpdateExchangeSettingsScreenState
): @Composable ColumnScope.() -> Unit = {
    TitleText(
        resourcesProvider.getString(R.string.title_settings_exchange_type),
        modifier = Modifier.padding(top = 4.dp),
    )
    OutlinedEditListButton(
        Modifier.padding(top = 4.dp),
        text = inputData.type.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = OpenExchangeTypeSheetClick(
            viewModel = viewModel,
            inputData = inputData,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            screenState = screenState
        ),
    )
}
