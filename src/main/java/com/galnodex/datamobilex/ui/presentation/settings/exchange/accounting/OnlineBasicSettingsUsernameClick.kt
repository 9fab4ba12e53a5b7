/*
 * Click handler for the online username button, usable directly as onClick because it implements
 * () -> Unit. Each call opens the shared string-input sheet titled with the username label and
 * prefilled with the current username, and commits through a new
 * OnlineBasicSettingsUsernameSetter. Unlike the password handler, it passes no keyboardType or
 * singleLine, so the sheet's own defaults for those apply.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class OnlineBasicSettingsUsernameClick(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        showInputStringValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_username),
            value = inputDataOnline.username.value,
            onCommit = OnlineBasicSettingsUsernameSetter(
                inputDataOnline
            )
        )
    }
}
