/*
 * Resolves AppDatabaseSource from the Koin scope it is invoked with and wraps it in
 * EgaisArtsRepositoryImpl, so the repository works on whatever database source that scope
 * provides.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение [EgaisArtsRepository] на основе локальной БД.
 */
internal object EgaisArtsRepositoryDefinition :
    Function2<Scope, ParametersHolder, EgaisArtsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): EgaisArtsRepository {
        // A new EgaisArtsRepositoryImpl is constructed every time this object is invoked.
        return EgaisArtsRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
