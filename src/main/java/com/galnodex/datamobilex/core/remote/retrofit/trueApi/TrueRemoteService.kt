/*
 * Exposes three suspend lookups keyed by a barcode, with an inn for the code check, each giving
 * either a CrptResult or a Failure.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult

interface TrueRemoteService {
    suspend fun checkCisesInfo(barcode: String): Either<Failure, CrptResult>
    suspend fun checkCisesEaesInfoWithBYCountryCode(barcode: String): Either<Failure, CrptResult>
    suspend fun checkCodesInfo(barcode: String, inn: String): Either<Failure, CrptResult>
}
