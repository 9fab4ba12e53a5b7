/*
 * Click handler object for the online password button, and because it implements () -> Unit it can
 * be passed directly as onClick. Each invocation opens the shared string-input bottom sheet titled
 * with the password label and prefilled with the current password, using a password keyboard and
 * single-line input. It hands the sheet a fresh OnlineBasicSettingsPasswordSetter that stores the
 * committed text back into the same holder.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import androidx.compose.ui.text.input.KeyboardType

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class OnlineBasicSettingsPasswordClick(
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
            title = resourcesProvider.getString(R.string.title_settings_remote_online_password),
            value = inputDataOnline.password.value,
            keyboardType = KeyboardType.Password,
            singleLine = true,
            onCommit = OnlineBasicSettingsPasswordSetter(
                inputDataOnline
            )
        )
    }
}
