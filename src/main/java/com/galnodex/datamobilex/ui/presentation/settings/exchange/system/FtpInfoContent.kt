/*
 * A read-only block of system-data FTP settings, placed inside a caller's Column. It shows two
 * titled chips, the endpoint path and the login, both read from InputDataFtpSettings. Nothing here
 * writes to that data.
 */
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
 * Read-only card of the FTP server the system data go to: the configured folder (server and
 * path) and the login used there.
 */
@Composable
internal fun ColumnScope.FtpInfoContent(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings,
) {
    // This uses the same endpoint title string as the editable FTP card, so the read-only and
    // editable views share one label.
    TitleText(text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint))
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.path.value,
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
    // Only this second title gets 8.dp of top padding, which separates the two title-and-chip
    // pairs. Each chip sits 4.dp below its title.
    TitleText(
        modifier = Modifier.padding(top = 8.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login)
    )
    // The login is shown as stored; the password is not part of this card.
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.login.value,
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
}
