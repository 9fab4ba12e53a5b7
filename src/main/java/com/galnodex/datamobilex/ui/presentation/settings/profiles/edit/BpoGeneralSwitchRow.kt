/*
 * Builds a composable row with a title and a switch tied to the canUnloadOfflineDocManyTimes value
 * of the general settings input. The factory captures the resources provider and input data once.
 * Each time the returned function is composed, it reads that value for the switch, and toggling
 * writes the new Boolean back through CanUnloadOfflineDocManyTimesChanged.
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

/** Переключатель повторной выгрузки оффлайн-документа. */
internal fun interface BpoGeneralSwitchRow {
    @Composable
    operator fun invoke(columnScope: ColumnScope)
}

@Suppress("ComplexCondition")
internal fun BpoGeneralSwitchRow(
    resourcesProvider: ResourcesProvider,
    inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
): BpoGeneralSwitchRow = BpoGeneralSwitchRow {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the title all the width the switch leaves, so the switch sits at the
        // row's end.
        TitleText(
            modifier = Modifier.weight(1f),
            text = resourcesProvider.getString(
                R.string.title_settings_offline_exchange_allow_second_doc_unload
            )
        )
        // The switch only shows the stored value, so its position changes only after the callback
        // writes to that value.
        AppSwitch(
            checked = inputDataGeneral.canUnloadOfflineDocManyTimes.value,
            onCheckedChange = CanUnloadOfflineDocManyTimesChanged(inputDataGeneral = inputDataGeneral)
        )
    }
}
