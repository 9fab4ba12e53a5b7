/*
 * Loads the last SN entered for the given step settings from the repository, passing any
 * repository failure on unchanged. In single-SN mode the stored string is returned as it is. In
 * multi-SN mode the stored value is read as a JSON list of parts, and only the part at
 * numOfCurrentSnPart is returned.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class GetLastSnUseCase(private val snRepository: SnRepository) :
    UseCase<String, GetLastSnUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {
        return when (val lastEnteredSnEither = snRepository.getLastEnteredSnEither(params.snStepSettings)) {
            is Either.Left -> Either.Left(lastEnteredSnEither.a)
            is Either.Right -> {
                var result = lastEnteredSnEither.b
                if (!params.isMultiSnMode) return result.toRight()
                // The stored value holds the parts of a multi-part SN as a JSON array of strings.
                val multiSnList: List<String> = JsonUtils.fromJsonToList(result, arrayListOf())
                // An index outside the list yields an empty string rather than a failure; for
                // example, with two stored parts, index 2 or -1 returns "".
                result = if (params.numOfCurrentSnPart in 0..multiSnList.lastIndex) {
                    multiSnList[params.numOfCurrentSnPart]
                } else {
                    ""
                }
                result.toRight()
            }
        }
    }

    class Params(
        val isMultiSnMode: Boolean,
        val snStepSettings: SnStepSettings,
        val numOfCurrentSnPart: Int,
    )
}
