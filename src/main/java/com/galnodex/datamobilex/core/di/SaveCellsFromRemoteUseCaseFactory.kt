/*
 * Builds SaveCellsFromRemoteUseCase for Koin around the CellsRepository resolved from the calling
 * scope, without a qualifier or parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.domain.interactors.cell.SaveCellsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveCellsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveCellsFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveCellsFromRemoteUseCase {
        // Each invoke calls the constructor anew; any reuse depends on how the definition is
        // registered.
        return SaveCellsFromRemoteUseCase(scope.get(CellsRepository::class, null, null))
    }
}
