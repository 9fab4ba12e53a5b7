/*
 * Creates a DocDetailInsertPalletRowsUseCase from the PacksRepository and
 * DocDetailInsertRowUseCase registered in the given Koin scope, ignoring any definition
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertPalletRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailInsertPalletRowsUseCaseFactory : Function2<Scope, ParametersHolder, DocDetailInsertPalletRowsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocDetailInsertPalletRowsUseCase {
        // Both dependencies come from the scope that invoked the factory, so their lifetimes
        // follow however those types are registered there, not this object.
        return DocDetailInsertPalletRowsUseCase(
            scope.get<PacksRepository>(clazz = com.galnodex.datamobilex.data.db.PacksRepository::class, qualifier = null, parameters = null),
            scope.get<DocDetailInsertRowUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase::class, qualifier = null, parameters = null)
        )
    }
}
