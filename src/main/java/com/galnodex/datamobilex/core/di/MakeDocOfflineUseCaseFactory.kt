/*
 * Provides Koin with a MakeDocOfflineUseCase backed by the DocsRepository resolved from the scope
 * passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory для создания MakeDocOfflineUseCase
 */
object MakeDocOfflineUseCaseFactory : (Scope, ParametersHolder) -> MakeDocOfflineUseCase {
    
    /**
     * A new use case is built on every call, and it fails if the scope cannot supply a
     * DocsRepository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MakeDocOfflineUseCase =
        MakeDocOfflineUseCase(
            scope.get<DocsRepository>()
        )
}
