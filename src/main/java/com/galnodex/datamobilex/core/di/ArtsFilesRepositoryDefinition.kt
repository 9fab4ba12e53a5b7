/*
 * Supplies Koin with an ArtsFilesRepository backed by ArtsFilesRepositoryImpl, whose one
 * dependency comes from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArtsFilesRepositoryDefinition :
    Function2<Scope, ParametersHolder, ArtsFilesRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtsFilesRepository {
        // Kotlin infers the untyped get() from the constructor parameter, and Koin resolves it by
        // that type.
        return ArtsFilesRepositoryImpl(
            scope.get()
        )
    }
}
