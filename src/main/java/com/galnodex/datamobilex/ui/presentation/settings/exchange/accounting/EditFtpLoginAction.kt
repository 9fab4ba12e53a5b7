/*
 * Opens the shared string-input bottom sheet to edit the FTP login. The sheet is prefilled with
 * the current login and titled from string resources, and the committed text goes to
 * EditFtpLoginResult, built on the same settings object.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class EditFtpLoginAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
    private val bottomSheetState: AppBottomSheetState, private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * Because the class implements () -> Unit, an instance can be passed directly as a click
     * handler.
     */
    override fun invoke() = showInputStringValueSheet(
        bottomSheetState, coroutineScope, resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login),
        value = inputDataFtp.login.value, onCommit = EditFtpLoginResult(inputDataFtp),
    )
}
