/*
 * Supplies Koin with a DocCheckItemsForDoTaskAsLogByTareUseCase wired to the DocDetailsRepository
 * from the calling scope. It mirrors the cell variant, and the two differ only in the use case
 * they build.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocCheckItemsForDoTaskAsLogByTareUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckItemsForDoTaskAsLogByTareUseCaseFactory :
    (Scope, ParametersHolder) -> DocCheckItemsForDoTaskAsLogByTareUseCase {

    /**
     * The ParametersHolder is accepted only to match the definition signature and is not used.
     * Each invocation returns a freshly constructed use case.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocCheckItemsForDoTaskAsLogByTareUseCase {
        return DocCheckItemsForDoTaskAsLogByTareUseCase(
            scope.get<DocDetailsRepository>()
        )
    }
}
