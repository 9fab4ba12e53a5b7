/*
 * Opens the certificate-protocol selection sheet with the stored protocol passed as the selected
 * id. The choice goes to SelectWebProtocolAction, which is given the whole screen state rather
 * than the online input data, so this class does not store the selection itself.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class OpenWebProtocolSheetAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
) : () -> Unit {
    override fun invoke() {
        screenState.bottomSheetState.showSelectWebCertificateProtocolSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            selectedId = inputDataOnline.webCertProtocol.value,
            onSelected = SelectWebProtocolAction(screenState = screenState),
        )
    }
}
