/*
 * Opens a string-input bottom sheet for the web certificate password. The sheet is titled with the
 * same string the column's password label uses, and its result goes to SetWebCertPassAction, which
 * writes it back into the same online settings.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class OpenWebCertPasswordSheetAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // The current password is read when the click fires, not when the action object is built
        // during composition, so the sheet starts with the latest stored value.
        screenState.bottomSheetState.showInputStringValueSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_password),
            value = inputDataOnline.webCertPass.value,
            onResult = SetWebCertPassAction(inputDataOnline = inputDataOnline),
        )
    }
}
