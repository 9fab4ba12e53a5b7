/*
 * Composable card body for the local exchange settings: a read-only chip with the exchange path
 * and a button for the unload encoding. Each part is drawn only when its screen-state value is
 * non-null. Tapping the button opens an encoding picker in the shared bottom sheet. The picked
 * value is written back to the encodingUnload state, which updates the button text.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.defaultAppChipStyle
import com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting.showSelectEncodingSheet

import kotlinx.coroutines.CoroutineScope

@Composable
fun LocalSettingsContent(
    screenState: SystemDataExchangeSettingsScreenState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    AppCardBox {
        // With a null path, neither the title nor the chip is shown; otherwise the path is shown
        // as-is in a small chip.
        screenState.localExchangePath?.also { path ->
            TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_path))
            Chip(
                modifier = Modifier.padding(top = 4.dp),
                text = path,
                style = defaultAppChipStyle(
                    size = ChipSize.SMALL
                )
            )
        }
        // Because this is an apply block, encodingUnload refers to the input data's field here and
        // inside the click lambda.
        screenState.inputData?.apply {
            HintText(text = resourcesProvider.getString(R.string.title_settings_encoding_unload))
            // The button shows the encoding's code. The sheet gets the current value, and onCommit
            // stores the choice in that same state.
            OutlinedEditValueButton(modifier = Modifier.padding(top = 4.dp),
                text = encodingUnload.value.code,
                size = ButtonSize.SMALL,
                onClick = {
                    showSelectEncodingSheet(
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        title = resourcesProvider.getString(R.string.title_settings_encoding_unload),
                        current = encodingUnload.value,
                        actionText = resourcesProvider.getString(R.string.action_select),
                        onCommit = { encodingUnload.value = it }
                    )
                })
        }
    }
}
