/*
 * Stores the chosen web protocol in the online settings' certificate protocol state. When
 * inputDataOnline is null, the choice is dropped.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.WebProtocol

internal class OnlineSslProtocolChanged(
    private val screenState: SettingsEditExchangeProfileScreenState
) : (WebProtocol) -> Unit {
    override fun invoke(protocol: WebProtocol) {
        screenState.inputDataOnline?.webCertProtocol?.value = protocol
    }
}
