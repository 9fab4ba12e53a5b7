/*
 * Pairs the serial numbers stored as JSON in the params with the names of the article's SN types,
 * producing titled values. run reads the article's type ids and parses the serials. It then loads
 * the types through SnTypesRepository and checks that a type came back for every id. It narrows
 * the types to the ones the current filter needs and zips them with the serials by position. A
 * count mismatch at either check ends as a Left failure.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.TitledValue

class SNDocFormatUseCase(
    private val snTypesRepository: SnTypesRepository
) : UseCase<List<TitledValue>, SNDocFormatParams>() {
    override suspend fun run(params: SNDocFormatParams): Either<Failure, List<TitledValue>> {
        val ids = params.art.snTypes

        // The serials are parsed before the repository is queried, so parsing happens even when
        // the lookup then fails.
        val serialsList = JsonUtils.fromJsonToList(params.sn, ArrayList<String>())
        return when (val result = getSnTypesByIds(ids)) {
            is Either.Left -> toLeft(result.a)
            is Either.Right -> {
                val value = result.b
                // A returned count that differs from the id count, for example 2 types for 3 ids,
                // ends in NotAllRequiredSnTypesFoundFailure.
                if (value.size == ids.size) {
                    // With the SELECTED filter every type is kept; otherwise only types flagged
                    // isNeedCheckTask remain.
                    val filteredSnTypes = value.filter { it.isNeedCheckTask || params.filter == DMDocFilters.SELECTED }
                    if (filteredSnTypes.size == serialsList.size) {
                        // Pairing is by position: with two kept types and serials [A, B], the
                        // result is (first name, A), (second name, B).
                        val mapped = filteredSnTypes.mapIndexed { index, types ->
                            TitledValue(types.name, serialsList[index])
                        }
                        toRight(mapped)
                    } else {
                        toLeft(Failure.FeatureFailure.Document.Sn.SnListSizeNotEqualsRequiredFailure)
                    }
                } else {
                    Either.Left(Failure.FeatureFailure.NotAllRequiredSnTypesFoundFailure)
                }
            }
        }
    }


    private fun getSnTypesByIds(snTypeIds: List<String>): Either<Failure, List<SnTypeEntity>> {
        return snTypesRepository.getSnTypes(snTypeIds)
    }
}
