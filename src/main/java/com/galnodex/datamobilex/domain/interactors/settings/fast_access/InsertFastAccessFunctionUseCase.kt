/*
 * Stores a fast-access function after checking that no other stored item already uses its name or
 * its function. A failure from the repository check is passed through unchanged, and a found clash
 * yields SuchFunctionAlreadyExists carrying the name and function. Otherwise the entity is updated
 * or added depending on its id, and None is returned.
 */
package com.galnodex.datamobilex.domain.interactors.settings.fast_access

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class InsertFastAccessFunctionUseCase(
    private val fastAccessRepository: FastAccessRepository
) : UseCase<UseCase.None, InsertFastAccessFunctionUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        // Проверить на существование функции с таким же названием или действием.
        val entity = params.fastAccessEntity
        // The entity's id is passed to the check together with its name and function.
        val existsRes = fastAccessRepository.hasItemByNameOrFunction(
            entity.name,
            entity.function,
            entity.id
        )

        return when (existsRes) {
            is Either.Left -> Either.Left(existsRes.a)
            is Either.Right -> {
                if (existsRes.b) {
                    // Rejected when either the name or the function already matches another
                    // stored item.
                    Failure.FeatureFailure.FastAccess.SuchFunctionAlreadyExists(
                        entity.name,
                        entity.function
                    ).toLeft()
                } else {
                    // An id above zero goes through save; an id of zero or below, for example 0,
                    // goes through add.
                    if (entity.id > 0L) {
                        fastAccessRepository.save(entity)
                    } else {
                        fastAccessRepository.add(entity)
                    }
                    // Whatever save or add returns is discarded; success is reported whenever no
                    // clash was found.
                    None.toRight()
                }
            }
        }
    }

    data class Params(val fastAccessEntity: FastAccessEntity)
}
