/*
 * Writes an exchange type picked in the selection sheet into the screen's input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType

internal class ExchangeTypeSelectedHandler(
    private val screenState: AppUpdateExchangeSettingsScreenState
) : (AppUpdateExchangeType) -> Unit {
    override fun invoke(selectedType: AppUpdateExchangeType) {
        // Nothing is stored while inputData is null.
        screenState.inputData?.type?.value = selectedType
    }
}
