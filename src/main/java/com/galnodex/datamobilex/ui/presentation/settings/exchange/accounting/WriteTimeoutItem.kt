/*
 * Renders the write timeout setting as a title and a small outlined button showing the stored
 * seconds. The button's OpenWriteTimeoutSheet opens an integer input sheet. Its commit goes
 * through WriteTimeoutChangeHandler back into the same settings object this row reads, which
 * closes the edit loop.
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

internal class WriteTimeoutItem(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) {

    @Composable
    fun ColumnScope.Content() {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_connect_timeout))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(
                R.string.title_sec_with_data,
                inputDataOnline.writeTimeoutInSeconds.value.toString()
            ),
            size = ButtonSize.SMALL,
            onClick = OpenWriteTimeoutSheet(
                resourcesProvider = resourcesProvider,
                inputDataOnline = inputDataOnline,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
            )
        )
    }
}
