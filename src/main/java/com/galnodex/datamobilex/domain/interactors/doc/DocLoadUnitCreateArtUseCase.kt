/*
 * Returns the full list of units from UnitsRepository as an Either; Params has no fields, so every
 * call asks for the same data.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.entities.UnitEntity

class DocLoadUnitCreateArtUseCase(
    private val unitsRepository: UnitsRepository
) : UseCase<List<UnitEntity>, DocLoadUnitCreateArtUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Either<Failure, List<UnitEntity>> {
        // The repository's Either is passed back unchanged.
        return unitsRepository.getAllEither()
    }
}
