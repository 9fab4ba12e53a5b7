/*
 * Commits a picked scheme to the online settings; ShowSchemeSheetAction hands it to the scheme
 * sheet as its selection handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocolScheme

internal class SchemeSelectionCallback(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (WebProtocolScheme) -> Unit {
    override fun invoke(it: WebProtocolScheme) {
        inputDataOnline.webProtocolScheme.value = it
    }
}
