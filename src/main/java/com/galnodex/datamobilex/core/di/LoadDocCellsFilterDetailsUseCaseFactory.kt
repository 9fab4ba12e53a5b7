/*
 * Builds a LoadDocCellsFilterDetailsUseCase from seven dependencies resolved out of the Koin scope
 * passed in: settings, a remote exchange provider, two row-by-filter use cases for cells and three
 * repositories. The lookups follow the constructor's parameter list, because arguments are bound
 * by position. The ParametersHolder is never consulted.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithArtsCutUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithCellsCutUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocCellsFilterDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition shape, a function of the resolving Scope and its ParametersHolder, so
 * this singleton object can be registered directly in place of a lambda.
 */
internal object LoadDocCellsFilterDetailsUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocCellsFilterDetailsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): LoadDocCellsFilterDetailsUseCase {
        // The CellsCut lookup comes before the ArtsCut one; keep that order in step with the
        // constructor, since both are resolved independently with no qualifier.
        return LoadDocCellsFilterDetailsUseCase(
            scope.get<SettingsManager>(clazz = com.galnodex.datamobilex.core.manager.SettingsManager::class, qualifier = null, parameters = null),
            scope.get<RemoteExchangeProvider>(clazz = com.galnodex.datamobilex.core.remote.RemoteExchangeProvider::class, qualifier = null, parameters = null),
            scope.get<GetDocRowsByFilterForCellsWithCellsCutUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithCellsCutUseCase::class, qualifier = null, parameters = null),
            scope.get<GetDocRowsByFilterForCellsWithArtsCutUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithArtsCutUseCase::class, qualifier = null, parameters = null),
            scope.get<CellsRepository>(clazz = com.galnodex.datamobilex.data.db.CellsRepository::class, qualifier = null, parameters = null),
            scope.get<DocDetailsRepository>(clazz = com.galnodex.datamobilex.data.db.DocDetailsRepository::class, qualifier = null, parameters = null),
            scope.get<DocFilterDataRepository>(clazz = com.galnodex.datamobilex.data.db.DocFilterDataRepository::class, qualifier = null, parameters = null)
        )
    }
}
