package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.defaultAppChipStyle

/**
 * Read-only card of the Yandex Disk account the system data go to: the signed-in login, or the
 * request to sign in while there is none.
 */
@Composable
internal fun ColumnScope.YaDiskInfoContent(
    resourcesProvider: ResourcesProvider,
    inputDataYaDisk: SystemDataExchangeSettingsData.InputDataYaDiskSettings,
) {
    TitleText(text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login))
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataYaDisk.login.value?.takeIf { it.isNotEmpty() },
        placeholder = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
}
