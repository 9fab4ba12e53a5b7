/*
 * Opens the certificate protocol sheet, passing the stored protocol and a
 * WebProtocolSelectionCallback as handler. The stored value is read from the inputDataOnline given
 * here, while the handler writes through screenState.inputDataOnline, so both must refer to the
 * same settings for a pick to show up.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ShowCertificateProtocolSheetAction(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val screenState: AccountingExchangeSettingsScreenState
) : () -> Unit {
    override fun invoke() {
        showSelectWebCertificateProtocolSheet(
            bottomSheetState,
            coroutineScope,
            resourcesProvider,
            inputDataOnline.certificateProtocol.value as WebProtocol,
            WebProtocolSelectionCallback(screenState)
        )
    }
}
