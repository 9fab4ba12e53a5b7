/*
 * Building blocks of the app-update exchange settings cards. Each is a ColumnScope extension, so
 * its rows stack in the caller's column. The editable cards open bottom sheets, through
 * showInputStringValueBottomSheet or handler objects such as EditFtpEndpointClick, and write
 * results back into the input data values. The info cards only show those values in chips.
 * EditContentCardContent hands its arguments to OfflineExchangeTypeContent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.defaultAppChipStyle
import kotlinx.coroutines.CoroutineScope

/**
 * The exchange type row of the app-update source card.
 */
@Composable
internal fun ColumnScope.EditContentCardContent(
    resourcesProvider: ResourcesProvider,
    inputData: AppUpdateExchangeSettingsData.InputData,
    viewModel: AppUpdateExchangeSettingsViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: AppUpdateExchangeSettingsScreenState,
) {
    // OfflineExchangeTypeContent gets all six arguments in this order and is then invoked with
    // this ColumnScope, so its rows land in the caller's column.
    OfflineExchangeTypeContent(
        resourcesProvider,
        inputData,
        viewModel,
        bottomSheetState,
        coroutineScope,
        screenState
    ).invoke(this)
}

/**
 * The local folder the update is taken from (appUpdatePath()).
 */
@Composable
internal fun ColumnScope.LocalPathCardContent(localExchangePath: String) {
    // Unlike the other cards, this one reads strings from LocalResources.current instead of taking
    // a ResourcesProvider parameter.
    TitleText(text = LocalResources.current.getString(R.string.title_settings_exchange_path))
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = localExchangePath,
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
}

/**
 * Yandex Disk token (typed in or received from the browser) and the device-id-in-path switch.
 */
@Composable
internal fun ColumnScope.YandexDiskCardContent(
    resourcesProvider: ResourcesProvider,
    inputDataYaDisk: AppUpdateExchangeSettingsData.InputDataYaDiskSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    settingsManager: SettingsManager,
) {
    // The title and the input sheet's title use the same token string.
    TitleText(resourcesProvider.getString(R.string.title_settings_yandex_disk_token))
    // Here token.value goes to the sheet unchanged, with no orEmpty as in the system-data card.
    // The trailing lambda writes the committed text back into token.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataYaDisk.token.value,
        size = ButtonSize.SMALL,
        onClick = {
            showInputStringValueBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                title = resourcesProvider.getString(R.string.title_settings_yandex_disk_token),
                value = inputDataYaDisk.token.value,
            ) { inputDataYaDisk.token.value = it }
        },
    )
    // Toggling the switch writes the new checked state straight into isSnInPath.
    AppSwitch(
        modifier = Modifier.padding(top = 8.dp),
        title = resourcesProvider.getString(R.string.title_settings_exchange_path_with_device_id),
        checked = inputDataYaDisk.isSnInPath.value,
        onCheckedChange = { inputDataYaDisk.isSnInPath.value = it },
    )
}

/**
 * FTP endpoint, FTPS switches, port, login and password of the app-update source.
 */
@Composable
internal fun ColumnScope.FtpCardContent(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    TitleText(resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint))
    // The button shows the stored path. The click is handled by EditFtpEndpointClick, which gets
    // the sheet state, scope, resources and the FTP data it edits.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.path.value,
        size = ButtonSize.SMALL,
        onClick = EditFtpEndpointClick(bottomSheetState, coroutineScope, resourcesProvider, inputDataFtp),
    )
    // FtpUseFtpsSetter receives the new checked state and writes it into inputDataFtp.
    AppSwitch(
        modifier = Modifier.padding(top = 8.dp),
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_ftps),
        checked = inputDataFtp.isUseFtps.value,
        onCheckedChange = FtpUseFtpsSetter(inputDataFtp),
    )
    // The implicit FTPS switch is shown only when FTPS is enabled
    if (inputDataFtp.isUseFtps.value) {
        // Changes go through FtpUseImplicitFtpsSetter, the same way the FTPS switch uses its own
        // setter.
        AppSwitch(
            modifier = Modifier.padding(top = 8.dp),
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_use_implicit_ftps),
            checked = inputDataFtp.useImplicitFtps.value,
            onCheckedChange = FtpUseImplicitFtpsSetter(inputDataFtp),
        )
    }
    // The port, login and password titles use 4.dp of top padding, while the switches use 8.dp.
    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port)
    )
    // The port is shown through toString. Editing goes through EditFtpPortClick, which takes its
    // arguments in a different order from EditFtpEndpointClick.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.port.value.toString(),
        size = ButtonSize.SMALL,
        onClick = EditFtpPortClick(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
    )
    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login)
    )
    // The login is shown as stored. EditFtpLoginClick opens the editor for it.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.login.value,
        size = ButtonSize.SMALL,
        onClick = EditFtpLoginClick(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
    )
    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password)
    )
    // Only the masked form from toPasswordMask is put into the button text. The stored password is
    // never displayed here.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = with(StringExtensions) { inputDataFtp.password.value.toPasswordMask() },
        size = ButtonSize.SMALL,
        onClick = EditFtpPasswordClick(resourcesProvider, inputDataFtp, bottomSheetState, coroutineScope),
    )
    // Like the FTPS switches, this writes the new checked state straight into isSnInPath.
    AppSwitch(
        modifier = Modifier.padding(top = 8.dp),
        title = resourcesProvider.getString(R.string.title_settings_exchange_path_with_device_id),
        checked = inputDataFtp.isSnInPath.value,
        onCheckedChange = { inputDataFtp.isSnInPath.value = it },
    )
}

/**
 * Read-only card of the Yandex Disk account the update is taken from: the signed-in login, or the
 * request to sign in while there is none.
 */
@Composable
internal fun ColumnScope.YandexDiskInfoCardContent(
    resourcesProvider: ResourcesProvider,
    inputDataYaDisk: AppUpdateExchangeSettingsData.InputDataYaDiskSettings,
) {
    TitleText(text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login))
    // takeIf passes null instead of "", so an empty login and a missing one reach Chip the same
    // way, along with the sign-in placeholder. Here login is read without a safe call, unlike the
    // system-data version.
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataYaDisk.login.value.takeIf { it.isNotEmpty() },
        placeholder = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
}

/**
 * Read-only card of the FTP server the update is taken from: the configured folder (server and
 * path) and the login used there.
 */
@Composable
internal fun ColumnScope.FtpInfoCardContent(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings,
) {
    // This has the same layout as the system-data FtpInfoContent: the endpoint path first, then
    // the login.
    TitleText(text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint))
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.path.value,
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
    TitleText(
        modifier = Modifier.padding(top = 8.dp),
        text = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login)
    )
    // The login chip shows the stored value directly, with no placeholder for an empty login.
    Chip(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataFtp.login.value,
        style = defaultAppChipStyle(size = ChipSize.SMALL)
    )
}
