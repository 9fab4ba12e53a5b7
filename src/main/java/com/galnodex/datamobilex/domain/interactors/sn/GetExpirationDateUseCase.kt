/*
 * Extracts the expiration date from a composite serial number stored as a JSON list of parts. The
 * number of parts must match the article's serial type ids, and the repository must return every
 * one of those types. The part at the position of the type with AI 17 is then parsed with that
 * type's mask, after its letters are mapped to SimpleDateFormat patterns.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import java.text.SimpleDateFormat
import java.util.Date

class GetExpirationDateUseCase(
    private val snTypesRepository: SnTypesRepository
) :
    UseCase<Date, GetExpirationDateUseCase.Params>() {

    data class Params(
        val sn: String, // Серийный номер
        val art: ArtEntity
    )

    override suspend fun run(params: Params): Either<Failure, Date> {
        val snTypeIds = params.art.snTypes
        val serialParts = JsonUtils.fromJsonToList(params.sn, arrayListOf<String>())

        // Ошибка, если не совпадает количество номеров с требуемым по количеству
        if (snTypeIds.size != serialParts.size)
            return Either.Left(Failure.FeatureFailure.Document.Sn.SnListSizeNotEqualsRequiredFailure)

        val snTypesResult = getSnTypesByIds(snTypeIds)

        if (snTypesResult is Either.Left) return Either.Left(snTypesResult.a)
        val snTypes = (snTypesResult as Either.Right).b

        // Ошибка, если не удалось найти все типы серийных номеров
        if (snTypes.size != snTypeIds.size)
            return Either.Left(Failure.FeatureFailure.NotAllRequiredSnTypesFoundFailure)

        return try {
            val expirationDateSnType = snTypes.find { it.ai == "17" }
            // The part is picked by the type's position in the returned list, which matches
            // serialParts only if the repository returns types in snTypeIds order. If no type has
            // AI 17, indexOf gives -1 and the access throws, which the catch turns into
            // ParseExpirationDateInSerialFailure.
            val expirationDatePartSn =
                serialParts[snTypes.indexOf(expirationDateSnType)]

            val mask = SimpleDateFormat()
            if (expirationDateSnType != null) {
                expirationDateSnType.mask?.let {
                    mask.applyPattern(
                        expirationDateSnType.mask!!
                            .replace("D", "d")
                            .replace("m", "M")
                            .replace("Y", "y")
                    )
                }
            }

            val expirationDate = mask.parse(expirationDatePartSn)
            Either.Right(expirationDate)
        } catch (exc: Exception) {
            // Any failure here, including a mask the formatter rejects or text it cannot parse,
            // becomes this single failure, and the exception is not kept.
            Either.Left(Failure.FeatureFailure.ParseExpirationDateInSerialFailure)
        }
    }

    private fun getSnTypesByIds(snTypeIds: List<String>): Either<Failure, List<SnTypeEntity>> {
        return snTypesRepository.getSnTypes(snTypeIds)
    }
}
