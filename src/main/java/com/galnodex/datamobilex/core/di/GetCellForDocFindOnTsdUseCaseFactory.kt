/*
 * Builds a GetCellForDocFindOnTsdUseCase for Koin from a local CellsRepository and a
 * FillCellLimitsUseCase, both taken from the scope. The ParametersHolder is unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.FillCellLimitsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocFindOnTsdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCellForDocFindOnTsdUseCaseFactory : Function2<Scope, ParametersHolder, GetCellForDocFindOnTsdUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCellForDocFindOnTsdUseCase {
        return GetCellForDocFindOnTsdUseCase(
            scope.get<CellsRepository>(),
            scope.get<FillCellLimitsUseCase>()
        )
    }
}
