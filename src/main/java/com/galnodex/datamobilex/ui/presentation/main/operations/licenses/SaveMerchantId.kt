/*
 * Tells the UI the merchant changed by sending a MerchantUpdated event with the given id.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

internal suspend fun LicenseViewModelImpl.saveMerchantId(merchantId: String) {
    // Сообщить UI об обновлении мерчанта
    sendEvent(LicenseViewModel.Event.MerchantUpdated(
        merchantId = merchantId
    ))
}
