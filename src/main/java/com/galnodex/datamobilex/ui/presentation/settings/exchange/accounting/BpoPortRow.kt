/*
 * Draws the settings row for the BPO port: a title text, then a small outlined button 4 dp below
 * it that shows the current port. Tapping the button hands this row's resources, BPO input data,
 * bottom sheet state and coroutine scope to OpenPortInputAction, so the action works on the same
 * port holder that this row reads for its label.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

internal class BpoPortRow(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_bpo_port))
        // The label is built from port.value each time this runs, and a new OpenPortInputAction is
        // created on every tap and invoked at once.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = "${inputDataBpo.port.value}",
            size = ButtonSize.SMALL,
            onClick = {
                OpenPortInputAction(
                    resourcesProvider, inputDataBpo, bottomSheetState, coroutineScope
                )()
            }
        )
    }
}
