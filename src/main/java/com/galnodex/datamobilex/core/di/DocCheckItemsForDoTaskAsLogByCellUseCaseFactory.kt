/*
 * Supplies Koin with a DocCheckItemsForDoTaskAsLogByCellUseCase wired to the DocDetailsRepository
 * from the calling scope. The object has the same (Scope, ParametersHolder) shape as a Koin
 * definition lambda, so it can be registered directly.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocCheckItemsForDoTaskAsLogByCellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckItemsForDoTaskAsLogByCellUseCaseFactory :
    (Scope, ParametersHolder) -> DocCheckItemsForDoTaskAsLogByCellUseCase {

    /**
     * Caller parameters are never read, so any values passed at injection time have no effect. A
     * missing DocDetailsRepository definition makes get throw.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocCheckItemsForDoTaskAsLogByCellUseCase {
        return DocCheckItemsForDoTaskAsLogByCellUseCase(
            scope.get<DocDetailsRepository>()
        )
    }
}
