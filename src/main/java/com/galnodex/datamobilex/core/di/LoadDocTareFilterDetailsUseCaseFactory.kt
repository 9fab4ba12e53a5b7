/*
 * Produces a LoadDocTareFilterDetailsUseCase from two tare row-by-filter use cases and a
 * DocDetailsRepository, all resolved from the Koin scope that invokes the factory. The factory
 * holds no state of its own, so one object instance serves every resolution.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithArtsCutUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithTareCutUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocTareFilterDetailsUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocTareFilterDetailsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): LoadDocTareFilterDetailsUseCase {
        // The TareCut use case is passed first and the ArtsCut one second, following the
        // constructor; lookups are unqualified and params are not used.
        return LoadDocTareFilterDetailsUseCase(
            scope.get<GetDocRowsByFilterForTareWithTareCutUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithTareCutUseCase::class, qualifier = null, parameters = null),
            scope.get<GetDocRowsByFilterForTareWithArtsCutUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithArtsCutUseCase::class, qualifier = null, parameters = null),
            scope.get<DocDetailsRepository>(clazz = com.galnodex.datamobilex.data.db.DocDetailsRepository::class, qualifier = null, parameters = null)
        )
    }
}
