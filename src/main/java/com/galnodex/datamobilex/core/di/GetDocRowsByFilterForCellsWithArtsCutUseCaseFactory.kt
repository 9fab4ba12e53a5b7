/*
 * Builds GetDocRowsByFilterForCellsWithArtsCutUseCase for Koin from two dependencies resolved in
 * the scope: the DocFilterDataRepository and the SettingsManager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithArtsCutUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocRowsByFilterForCellsWithArtsCutUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocRowsByFilterForCellsWithArtsCutUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDocRowsByFilterForCellsWithArtsCutUseCase {
        // Arguments are positional, so the repository must stay first and SettingsManager second
        // to match the use case constructor; each get uses the default, unqualified binding.
        return GetDocRowsByFilterForCellsWithArtsCutUseCase(scope.get(DocFilterDataRepository::class, null, null), scope.get(SettingsManager::class, null, null))
    }
}
