/*
 * Draws one row of the disk settings column: a title that takes the free width and a switch bound
 * to inputDataYandexDisk.snInPath. Toggling the switch runs EditProfileYandexDiskSnInPathChanged,
 * which writes the flag. The next recomposition reads the flag back as the switch's checked state.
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
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings

internal class EditProfileYandexDiskSnInPathContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataYandexDisk: InputDataYandexDiskSettings
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleText(
                modifier = Modifier.weight(1f),
                text = resourcesProvider.getString(R.string.title_settings_exchange_path_with_device_id)
            )
            AppSwitch(
                checked = inputDataYandexDisk.snInPath.value,
                onCheckedChange = EditProfileYandexDiskSnInPathChanged(inputDataYandexDisk)
            )
        }
    }
}
