/*
 * Builds a DocCellCheckTaskUseCase for Koin by resolving its one SnRepository dependency from the
 * scope passed in; the parameters holder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCellCheckTaskUseCaseFactory : (Scope, ParametersHolder) -> DocCellCheckTaskUseCase {

    /**
     * Every call constructs a new instance. If no SnRepository is registered in the scope, Koin's
     * get throws instead of returning null.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocCellCheckTaskUseCase {
        return DocCellCheckTaskUseCase(
            scope.get<SnRepository>()
        )
    }
}
