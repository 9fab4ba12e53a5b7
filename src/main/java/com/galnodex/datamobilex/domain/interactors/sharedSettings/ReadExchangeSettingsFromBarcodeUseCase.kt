/*
 * Passes a QR code string to the repository's online settings reader and returns its Either result
 * unchanged, with the UseCase base class driving the call through run.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

/** Usecase for read shared settings */
class ReadExchangeSettingsFromBarcodeUseCase(private val sharedSettingsRepository: SharedSettingsRepository) :
    UseCase<Boolean, ReadExchangeSettingsFromBarcodeUseCase.Params>() {

    /**
     * Carries the raw QR text; nothing here checks it, so empty or malformed text reaches the
     * repository as is.
     */
    class Params(val qr: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return sharedSettingsRepository.readOnlineSettingsFromQrCode(params.qr)
    }
}
