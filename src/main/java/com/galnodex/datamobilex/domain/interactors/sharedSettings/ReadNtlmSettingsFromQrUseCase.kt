package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

/** Usecase for read shared settings */
class ReadNtlmSettingsFromQrUseCase(private val sharedSettingsRepository: SharedSettingsRepository) :
    UseCase<Boolean, ReadNtlmSettingsFromQrUseCase.Params>() {

    /**
     * Carries the raw QR text for the NTLM settings reader; no parsing or validation happens
     * before it reaches the repository.
     */
    class Params(val qr: String)

    /**
     * Returns the repository's Failure or Boolean result untouched, so any error handling rests
     * with the repository and the UseCase caller.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return sharedSettingsRepository.readNtlmSettingsFromQrCode(params.qr)
    }
}
