/*
 * Supplies Koin with a CheckPlaceQtyUseCase whose only dependency, the document details
 * repository, comes from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.CheckPlaceQtyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания CheckPlaceQtyUseCase */
object CheckPlaceQtyUseCaseFactory : (Scope, ParametersHolder) -> CheckPlaceQtyUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckPlaceQtyUseCase {
        // A new use case is built on each invoke; whether the repository instance is shared
        // depends on how that repository is registered.
        return CheckPlaceQtyUseCase(
            docDetailsRepository = scope.get<DocDetailsRepository>()
        )
    }
}
