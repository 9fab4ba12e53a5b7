/*
 * Draws the response timeout setting in the same shape as the connect timeout row: a title, then a
 * small outlined button 4 dp below it. The button is labelled with responseTimeoutInSeconds
 * formatted through title_sec_with_data. Tapping builds a ResponseTimeoutClickListener with named
 * arguments, because its constructor puts the sheet state and scope before the resources provider.
 * The listener then runs and opens the input sheet.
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

internal class ResponseTimeoutRow(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_bpo_response_timeout))
        // The label is rebuilt from the stored value each time this runs, so a committed change
        // shows once the row is drawn again.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(
                R.string.title_sec_with_data, "${inputDataBpo.responseTimeoutInSeconds.value}"
            ),
            size = ButtonSize.SMALL,
            onClick = {
                ResponseTimeoutClickListener(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    inputDataBpo = inputDataBpo
                ).invoke()
            }
        )
    }
}
