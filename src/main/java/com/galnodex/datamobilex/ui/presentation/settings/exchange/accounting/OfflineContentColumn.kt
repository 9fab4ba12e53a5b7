/*
 * Lays out the offline exchange options inside a caller's Column: an encoding section title, load
 * and unload encoding buttons, and a row with the BOM switch. Every control reads its shown value
 * from the shared InputData holder. Each handler is a separate object built from that same holder,
 * and the encoding buttons' handlers also get the sheet state and coroutine scope, so the handlers
 * act on the same holder that the controls display.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.OfflineContentColumn(
    resourcesProvider: ResourcesProvider,
    inputDataGeneral: AccountingExchangeSettingsData.InputData,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    TitleText(
        resourcesProvider.getString(R.string.title_settings_encoding)
    )
    TitleSpacer()
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_encoding_load),
        modifier = Modifier
            .padding(top = 8.dp)
    )
    // The button text is the code of the current load encoding, and a new EncodingLoadClick is
    // built on each composition with the same four collaborators this function received.
    OutlinedEditValueButton(
        text = inputDataGeneral.encodingLoad.value.code,
        size = ButtonSize.SMALL,
        onClick = EncodingLoadClick(
            resourcesProvider = resourcesProvider,
            inputDataGeneral = inputDataGeneral,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        ),
        modifier = Modifier.padding(top = 4.dp)
    )
    // This hint has no top padding, unlike the load hint, so it sits close to the button above it.
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_encoding_unload)
    )
    OutlinedEditValueButton(
        text = inputDataGeneral.encodingUnload.value.code,
        size = ButtonSize.SMALL,
        onClick = EncodingUnloadClick(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            inputDataGeneral = inputDataGeneral
        ),
        modifier = Modifier.padding(top = 4.dp)
    )
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the hint all the width the switch does not use, which pushes the switch
        // to the end of the row.
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_exchange_offline_file_encoding_with_bom),
            modifier = Modifier
                .weight(1f)
        )
        // Only the holder reaches UseEncodingBomChange, so the switch handler needs no sheet or
        // scope.
        AppSwitch(
            checked = inputDataGeneral.isUseEncodingBom.value,
            onCheckedChange = UseEncodingBomChange(inputDataGeneral)
        )
    }
}
