/*
 * Opens the same string-input bottom sheet as the login action, but for the FTP password: the
 * sheet is prefilled with the stored password and the committed text goes to
 * EditFtpPasswordResult.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class EditFtpPasswordAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
    private val bottomSheetState: AppBottomSheetState, private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * Unlike the login sheet, this call asks for KeyboardType.Password and a single-line field;
     * the other arguments mirror EditFtpLoginAction.
     */
    override fun invoke() = showInputStringValueSheet(
        bottomSheetState, coroutineScope, resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
        value = inputDataFtp.password.value, keyboardType = KeyboardType.Password, singleLine = true,
        onCommit = EditFtpPasswordResult(inputDataFtp),
    )
}
