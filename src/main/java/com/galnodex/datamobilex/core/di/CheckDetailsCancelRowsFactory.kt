/*
 * Builds a CheckDetailsCancelRowsUseCase for Koin, resolving its only dependency, a
 * DocDetailsRepository, from the scope that handles the request.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckDetailsCancelRowsFactory : Function2<Scope, ParametersHolder, CheckDetailsCancelRowsUseCase> {
    /**
     * A new use case is created on every invoke, and resolution fails with a Koin exception when
     * DocDetailsRepository has no registered definition.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CheckDetailsCancelRowsUseCase =
        CheckDetailsCancelRowsUseCase(
            scope.get<DocDetailsRepository>(),
        )
}
