/*
 * Stores the offline-mode activation type chosen in the selection sheet into the shared online
 * settings, overwriting whatever was set before.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.OfflineModeActivationType

internal class ActivationTypeChangeHandler(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (OfflineModeActivationType) -> Unit {

    override fun invoke(it: OfflineModeActivationType) {
        inputDataOnline.offlineModeActivationType.value = it
    }
}
