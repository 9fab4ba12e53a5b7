/*
 * Passes QR text to the repository's offline settings reader and returns its Failure or Boolean
 * result untouched, with the UseCase base class's run hook driving the call.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

/** Usecase for read shared settings */
class ReadOfflineSettingsFromQrUseCase(private val sharedSettingsRepository: SharedSettingsRepository) :
    UseCase<Boolean, ReadOfflineSettingsFromQrUseCase.Params>() {

    class Params(val qr: String)

    /**
     * Adds no error handling or validation of params.qr, so any failure comes from the repository
     * itself.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return sharedSettingsRepository.readOfflineSettingsFromQrCode(params.qr)
    }
}
