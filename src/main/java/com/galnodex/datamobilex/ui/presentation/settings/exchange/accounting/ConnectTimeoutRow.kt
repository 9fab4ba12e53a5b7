/*
 * Draws the connect timeout setting: a title, then a small outlined button 4 dp below it. The
 * button's label formats the current connectTimeoutInSeconds value through the title_sec_with_data
 * string. Tapping the button builds a ConnectTimeoutClickListener from the row's own dependencies
 * and runs it. That opens the input sheet, and its committed value updates the same holder the
 * label reads.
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

internal class ConnectTimeoutRow(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_bpo_connect_timeout))
        // The number is turned into text by interpolation before formatting, so the resource
        // receives a string, not an integer. A new click listener is created on every tap.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(
                R.string.title_sec_with_data, "${inputDataBpo.connectTimeoutInSeconds.value}"
            ),
            size = ButtonSize.SMALL,
            onClick = {
                ConnectTimeoutClickListener(
                    resourcesProvider,
                    inputDataBpo,
                    bottomSheetState,
                    coroutineScope
                ).invoke()
            }
        )
    }
}
