/*
 * Assembles a GetTareForDocUseCase for Koin from a SettingsManager and four strategy use cases:
 * one with no dependencies, one using CellsRemoteRepository, one using only tare limits, and one
 * reading CellsRepository directly. Each strategy that needs limits wraps a FillTareLimitsUseCase
 * over CellsRepository. Every dependency comes from the requesting scope, and the parameters
 * holder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.domain.interactors.doc.tare.FillTareLimitsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocFindOnTsdUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocNoneUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocNotFindUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetTareForDocUseCaseFactory : (Scope, ParametersHolder) -> GetTareForDocUseCase {
    /**
     * The strategies are constructed here rather than resolved, so each invocation yields new
     * strategy and FillTareLimitsUseCase objects. Whether they share one CellsRepository depends
     * on how that type is defined in Koin.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetTareForDocUseCase {
        // CellsRepository is looked up four times and FillTareLimitsUseCase is built three
        // times, once for each strategy that needs limits.
        return GetTareForDocUseCase(
            scope.get(SettingsManager::class, null, null),
            GetTareForDocNoneUseCase(
            ),
            GetTareForDocOnServerUseCase(
                scope.get(CellsRemoteRepository::class, null, null),
                FillTareLimitsUseCase(
                    scope.get(CellsRepository::class, null, null),
                ),
            ),
            GetTareForDocNotFindUseCase(
                FillTareLimitsUseCase(
                    scope.get(CellsRepository::class, null, null),
                ),
            ),
            GetTareForDocFindOnTsdUseCase(
                scope.get(CellsRepository::class, null, null),
                FillTareLimitsUseCase(
                    scope.get(CellsRepository::class, null, null),
                ),
            ),
        )
    }

}
