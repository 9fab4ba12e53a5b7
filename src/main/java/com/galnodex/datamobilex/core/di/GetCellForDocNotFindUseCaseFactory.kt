/*
 * Builds a GetCellForDocNotFindUseCase for Koin. Unlike the other cell-lookup factories, it needs
 * no repository, only a FillCellLimitsUseCase from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.cell.FillCellLimitsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNotFindUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCellForDocNotFindUseCaseFactory : Function2<Scope, ParametersHolder, GetCellForDocNotFindUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCellForDocNotFindUseCase {
        return GetCellForDocNotFindUseCase(
            scope.get<FillCellLimitsUseCase>()
        )
    }
}
