/*
 * Decides whether a serial's expiration date falls at least a given number of days after a
 * document date. run checks the limit and the article, then asks getExpirationDateOrNull for a
 * date parsed from the serial string. It compares that date with the document timestamp in
 * seconds. getExpirationDateOrNull gets the article's serial types from the repository and builds
 * a date pattern from the type whose AI is 17. Each outcome other than passing the limit comes
 * back as its own Left failure.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import java.text.SimpleDateFormat
import java.util.Date

class CheckExpirationDateByLimitUseCase(
    private val snTypesRepository: SnTypesRepository
) :
    UseCase<Boolean, CheckExpirationDateByLimitUseCase.Params>() {

    data class Params(
        val serial: String,
        val limit: Int,
        val art: Art?,
        val docDateTimestamp: Long?,
    )

    @Suppress("UNREACHABLE_CODE")
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        try {
            // A negative limit is rejected before any lookup, while zero is accepted.
            if (params.limit < 0)
                return Either.Left(Failure.FeatureFailure.Document.Sn.IncorrectOSGLimit)

            params.art?.let { art ->
                val expirationDate = getExpirationDateOrNull(params.serial, art)
                expirationDate?.let {
                    // The expiration time in epoch seconds minus the document timestamp, which is
                    // treated as seconds; a missing document date counts as zero.
                    val diff = (it.time / 1000) - (params.docDateTimestamp ?: 0)

                    // сколько дней надо вычесть
                    val limitSeconds = params.limit * 24 * 60 * 60

                    // Example: a limit of 30 gives 2,592,000 seconds, so an expiration 10 days
                    // after the document (864,000) yields ExpirationDateExceeded. With a limit of
                    // zero, diff > 0 still rejects an expiration equal to the document date.
                    if (diff > 0 && diff >= limitSeconds)
                        return Either.Right(true)

                    return Either.Left(Failure.FeatureFailure.Document.Sn.ExpirationDateExceeded)
                }
                return Either.Left(Failure.FeatureFailure.Document.Sn.IncorrectExpirationDateOrDocDate)
            }
            return Either.Left(Failure.FeatureFailure.Document.Sn.IncorrectExpirationDate)
        } catch (exc: Exception) {
            exc.printStackTrace()
            return Either.Left(Failure.FeatureFailure.Document.Sn.ExpirationDateCheckError(exc))
        }
    }

    private fun getExpirationDateOrNull(sn: String, art: Art): Date? {
        var expirationDate: Date? = null
        // An empty type list, a repository failure, a type count mismatch or a parse error each
        // leave the result null.
        if (art.snTypes.isNotEmpty()) {
            val snTypeIds = art.snTypes

            val snTypesResult = getSnTypesByIds(snTypeIds)
            if (snTypesResult is Either.Right) {
                val snTypes = snTypesResult.b

                if (snTypes.size == snTypeIds.size) {
                    try {
                        // Without a type whose AI is 17, or with a null mask, the formatter keeps
                        // its default locale pattern.
                        val expirationDateSnType = snTypes.find { it.ai == "17" }

                        val mask = SimpleDateFormat()
                        if (expirationDateSnType != null) {
                            expirationDateSnType.mask?.let {
                                // Maps the stored mask letters to SimpleDateFormat ones, so
                                // DD.mm.YYYY becomes dd.MM.yyyy and m means month rather than
                                // minutes.
                                mask.applyPattern(
                                    expirationDateSnType.mask!!
                                        .replace("D", "d")
                                        .replace("m", "M")
                                        .replace("Y", "y")
                                )
                            }
                        }

                        // The whole serial string is parsed here, not a single part of it.
                        expirationDate = mask.parse(sn)
                    } catch (exc: Exception) {
                        exc.printStackTrace()
                    }
                }
            }
        }
        return expirationDate
    }

    private fun getSnTypesByIds(snTypeIds: List<String>): Either<Failure, List<SnTypeEntity>> {
        return snTypesRepository.getSnTypes(snTypeIds)
    }
}
