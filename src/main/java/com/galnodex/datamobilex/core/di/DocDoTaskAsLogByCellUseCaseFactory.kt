/*
 * Creates a DocDoTaskAsLogByCellUseCase on demand by pulling DocDetailsRepository out of the given
 * Koin scope. Nothing else is needed, and injection parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDoTaskAsLogByCellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDoTaskAsLogByCellUseCaseFactory : (Scope, ParametersHolder) -> DocDoTaskAsLogByCellUseCase {

    /**
     * A new instance comes back on every call. Whether Koin reuses it depends on how this factory
     * is registered, not on this code.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDoTaskAsLogByCellUseCase {
        return DocDoTaskAsLogByCellUseCase(
            scope.get<DocDetailsRepository>()
        )
    }
}
