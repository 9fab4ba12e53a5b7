/*
 * Lays out the FTP server section of the accounting exchange settings inside the caller's column:
 * endpoint path, an FTPS switch with a dependent implicit-FTPS switch, port, login and password.
 * Each row reads its displayed value from the shared InputDataFtpSettings object. Each edit button
 * or switch gets a handler object built on that same object, so edits made in bottom sheets or
 * switches land there and appear the next time Content runs. The bottom sheet state and coroutine
 * scope are only passed through to the edit actions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

internal class FtpSettingsColumnContent(
    private val resourcesProvider: ResourcesProvider, private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
    private val bottomSheetState: AppBottomSheetState, private val coroutineScope: CoroutineScope,
) {

    @Composable
    fun ColumnScope.Content() {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_server))
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint),
            modifier = Modifier.padding(top = AppPadding.cardTop)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp), text = inputDataFtp.path.value, size = ButtonSize.SMALL,
            onClick = EditFtpPathAction(bottomSheetState, coroutineScope, resourcesProvider, inputDataFtp),
        )
        // Modifier.weight(1f) on the hint takes the free width, which pushes the switch to the
        // row's end.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_ftps), modifier = Modifier.weight(1f),
            )
            AppSwitch(checked = inputDataFtp.isUseFtps.value, onCheckedChange = UseFtpsChange(inputDataFtp))
        }
        // The implicit-FTPS row is composed only while FTPS is on; turning FTPS off removes the
        // row, but nothing here changes useImplicitFtps.
        if (inputDataFtp.isUseFtps.value) Row(
            modifier = Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        ) {
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_implicit_ftps), modifier = Modifier.weight(1f),
            )
            AppSwitch(checked = inputDataFtp.useImplicitFtps.value, onCheckedChange = UseImplicitFtpsChange(inputDataFtp))
        }
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port), modifier = Modifier.padding(top = AppPadding.cardTop),
        )
        // The port goes through toInt() before display, so the label is integer text.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp), text = inputDataFtp.port.value.toInt().toString(), size = ButtonSize.SMALL,
            onClick = EditFtpPortAction(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
        )
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login), modifier = Modifier.padding(top = AppPadding.cardTop),
        )
        // A null login shows as an empty button label.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp), text = inputDataFtp.login.value ?: "", size = ButtonSize.SMALL,
            onClick = EditFtpLoginAction(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
        )
        HintText(
            text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
            modifier = Modifier.padding(top = AppPadding.cardTop),
        )
        // The password is not shown raw on the button: a null value becomes an empty string, and
        // the label is whatever toPasswordMask returns.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = with(StringExtensions) { (inputDataFtp.password.value ?: "").toPasswordMask() },
            size = ButtonSize.SMALL, onClick = EditFtpPasswordAction(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
        )
    }

}
