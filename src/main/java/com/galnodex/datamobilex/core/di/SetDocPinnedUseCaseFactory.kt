/*
 * Creates SetDocPinnedUseCase for Koin, wiring in the DocsRepository resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SetDocPinnedUseCaseFactory : (Scope, ParametersHolder) -> SetDocPinnedUseCase {
    /**
     * Each invocation returns a separate use case around whatever repository instance the scope
     * provides.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetDocPinnedUseCase =
        SetDocPinnedUseCase(scope.get<DocsRepository>())

}
