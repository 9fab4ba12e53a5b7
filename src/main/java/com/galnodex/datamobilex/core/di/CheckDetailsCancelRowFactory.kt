/*
 * Builds a CheckDetailsCancelRowUseCase for Koin, taking its only dependency, a
 * DocDetailsRepository, from the scope that resolves this definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckDetailsCancelRowFactory : Function2<Scope, ParametersHolder, CheckDetailsCancelRowUseCase> {
    /**
     * Each call constructs a new use case, and scope.get throws if no DocDetailsRepository
     * definition is reachable from this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CheckDetailsCancelRowUseCase =
        CheckDetailsCancelRowUseCase(
            scope.get<DocDetailsRepository>(),
        )
}
