/*
 * Builds a DeleteArtUseCase from the arts and barcodes repositories resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteArtUseCaseFactory : Function2<Scope, ParametersHolder, DeleteArtUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeleteArtUseCase {
        // Both repositories are looked up when the use case is built, so a missing definition
        // fails here rather than at deletion.
        return DeleteArtUseCase(
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
        )
    }

}
