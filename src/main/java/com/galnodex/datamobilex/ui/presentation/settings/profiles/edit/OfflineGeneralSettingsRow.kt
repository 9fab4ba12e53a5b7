/*
 * Composes one row of offline general settings, a title next to a switch bound to
 * canUnloadOfflineDocManyTimes. The switch shows the current flag, and on change an
 * OfflineAllowManyUnloadsToggle writes the new value back, so display and update share the same
 * input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.TitleText

internal class OfflineGeneralSettingsRow(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A weight of 1f lets the title take all the width the switch leaves free, which
            // pushes the switch to the end of the row.
            TitleText(
                modifier = Modifier.weight(1f),
                text = resourcesProvider.getString(R.string.title_settings_offline_exchange_allow_second_doc_unload)
            )

            AppSwitch(
                checked = inputDataGeneral.canUnloadOfflineDocManyTimes.value,
                onCheckedChange = OfflineAllowManyUnloadsToggle(inputDataGeneral)
            )
        }
    }
}
