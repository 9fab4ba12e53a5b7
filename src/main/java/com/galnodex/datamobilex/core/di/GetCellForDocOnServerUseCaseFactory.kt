/*
 * Builds a GetCellForDocOnServerUseCase from a SOAP-package CellsRemoteRepository and a
 * FillCellLimitsUseCase, both from the Koin scope. It has the same shape as the local lookup
 * factory but takes the remote repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.FillCellLimitsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocOnServerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCellForDocOnServerUseCaseFactory : Function2<Scope, ParametersHolder, GetCellForDocOnServerUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCellForDocOnServerUseCase {
        // Both gets run in argument order, and Koin throws if either type has no definition.
        // Resolving the use case also resolves its CellsRepository.
        return GetCellForDocOnServerUseCase(
            scope.get<CellsRemoteRepository>(),
            scope.get<FillCellLimitsUseCase>()
        )
    }
}
