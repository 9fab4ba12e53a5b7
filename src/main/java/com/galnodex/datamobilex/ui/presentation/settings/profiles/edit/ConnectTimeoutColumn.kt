/*
 * Draws the connect-timeout row of the online profile editor: a title and a small outlined button
 * whose label shows webTimeoutSec with the seconds format. A click opens
 * ConnectTimeoutClickAction's integer sheet. The entered value flows back through
 * ConnectTimeoutSetAction into the same field, which this row reads again on the next composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

class ConnectTimeoutColumn(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun ColumnScope.invoke() {
        TitleText(
            text = resourcesProvider.getString(R.string.title_settings_remote_online_connect_timeout)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text =
                resourcesProvider.getString(
                    R.string.title_sec_with_data,
                    inputDataOnline.webTimeoutSec.value.toString()
                ),
            size = ButtonSize.SMALL,
            onClick =
                ConnectTimeoutClickAction(
                    screenState,
                    resourcesProvider,
                    inputDataOnline,
                    coroutineScope
                )
        )
    }
}
