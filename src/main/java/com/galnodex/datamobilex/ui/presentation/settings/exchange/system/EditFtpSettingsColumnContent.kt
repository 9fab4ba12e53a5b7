/*
 * Lays out the FTP part of the system data exchange settings inside a column: endpoint, FTPS
 * switches, port, login and password. Each field shows the current value from
 * InputDataFtpSettings. Its action or switch handler is built from that same object, so edits made
 * through bottom sheets or switches are written back into it. The bottom sheet state, coroutine
 * scope and resources provider are only passed through to those handlers.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataFtpSettings
import kotlinx.coroutines.CoroutineScope

/**
 * As a ColumnScope extension it must be called from inside a Column, and its children stack
 * vertically in that column.
 */
@Composable
internal fun ColumnScope.EditFtpSettingsColumnContent(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {

    TitleText(resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint))

    // The endpoint path is shown as stored. Tapping it runs FtpEndpointEditAction, which is built
    // anew on each composition from the same shared dependencies.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.path.value,
        size = ButtonSize.SMALL,
        onClick = FtpEndpointEditAction(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            inputDataFtp = inputDataFtp
        )
    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The hint takes weight 1f, so it fills the free width and keeps the switch at the end of
        // the row.
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_ftps),
            modifier = Modifier.weight(1f)
        )
        // This checked value is the same isUseFtps flag that decides below whether the implicit
        // FTPS row is composed.
        AppSwitch(
            checked = inputDataFtp.isUseFtps.value,
            onCheckedChange = FtpUseFtpsSwitchChanged(inputDataFtp)
        )
    }

    // The implicit FTPS switch is shown only when FTPS is enabled
    if (inputDataFtp.isUseFtps.value) {
        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_implicit_ftps),
                modifier = Modifier.weight(1f)
            )
            // On this screen, implicit FTPS can be toggled only while FTPS is on, because this
            // switch exists only inside that branch.
            AppSwitch(
                checked = inputDataFtp.useImplicitFtps.value,
                onCheckedChange = FtpUseImplicitFtpsSwitchChanged(inputDataFtp)
            )
        }
    }

    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port)
    )

    // The port is converted with toString for display, because the button takes text.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.port.value.toString(),
        size = ButtonSize.SMALL,
        onClick = FtpPortEditAction(
            resourcesProvider = resourcesProvider,
            inputDataFtp = inputDataFtp,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        )
    )

    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login)
    )

    // A null login shows as an empty label, and the stored value itself is left unchanged.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.login.value ?: "",
        size = ButtonSize.SMALL,
        onClick = FtpLoginEditAction(
            resourcesProvider = resourcesProvider,
            inputDataFtp = inputDataFtp,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        )
    )

    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password)
    )

    // Only a masked form of the password reaches the screen. A null password is first turned into
    // an empty string and then masked.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = with(StringExtensions) { (inputDataFtp.password.value ?: "").toPasswordMask() },
        size = ButtonSize.SMALL,
        onClick = EditFtpPasswordClickHandler(
            resourcesProvider = resourcesProvider,
            inputDataFtp = inputDataFtp,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        )
    )
}
