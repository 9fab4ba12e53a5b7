/*
 * Defines the contract for checking one barcode remotely, which ends in either a Failure or a
 * domain CrptResult.
 */
package com.galnodex.datamobilex.core.remote.retrofit.crpt

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult

/**
 * Сервис проверки штрихкодов через API ЦРПТ
 */
interface CrptRemoteService {
    suspend fun checkBarcode(barcode: String): Either<Failure, CrptResult>
}
