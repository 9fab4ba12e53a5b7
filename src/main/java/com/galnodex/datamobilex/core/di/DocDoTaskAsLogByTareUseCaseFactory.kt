/*
 * Creates a DocDoTaskAsLogByTareUseCase on demand by pulling DocDetailsRepository out of the given
 * Koin scope. It is the tare counterpart of the cell factory and has the same single dependency.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDoTaskAsLogByTareUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDoTaskAsLogByTareUseCaseFactory : (Scope, ParametersHolder) -> DocDoTaskAsLogByTareUseCase {

    /**
     * Injection parameters go unused. A missing repository definition surfaces as an exception
     * from get.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDoTaskAsLogByTareUseCase {
        return DocDoTaskAsLogByTareUseCase(
            scope.get<DocDetailsRepository>()
        )
    }
}
