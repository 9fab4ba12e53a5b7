/*
 * Builds a FillCellLimitsUseCase by resolving a CellsRepository from the Koin scope. Other
 * cell-lookup factories in this package resolve this use case in turn.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.FillCellLimitsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FillCellLimitsUseCaseFactory : Function2<Scope, ParametersHolder, FillCellLimitsUseCase> {
    /**
     * The ParametersHolder is not read. Only the scope's CellsRepository definition matters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FillCellLimitsUseCase {
        return FillCellLimitsUseCase(
            scope.get<CellsRepository>()
        )
    }
}
