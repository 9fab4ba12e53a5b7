/*
 * Draws one row with a label and a switch that reads and writes the snInPath flag of the FTP input
 * data. The label's text comes from resources, and each toggle goes through
 * EditProfileFtpSnInPathChange, so the row and the change handler share the same inputDataFtp
 * instance.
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

internal class EditProfileFtpSnInPathRow(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) = with(columnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all the width the switch leaves, which pushes the switch
            // to the row's end.
            TitleText(
                modifier = Modifier.weight(1f),
                title = resourcesProvider.getString(R.string.title_settings_exchange_path_with_device_id),
            )
            // The switch shows snInPath's current value, and each toggle is stored back in that
            // same flag.
            AppSwitch(
                checked = inputDataFtp.snInPath.value,
                onCheckedChange = EditProfileFtpSnInPathChange(inputDataFtp)
            )
        }
    }
}
