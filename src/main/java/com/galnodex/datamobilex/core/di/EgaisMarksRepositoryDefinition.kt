/*
 * Gives Koin an EgaisMarksRepository, built as an EgaisMarksRepositoryImpl over the
 * AppDatabaseSource found in the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.db.EgaisMarksRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EgaisMarksRepositoryDefinition :
    Function2<Scope, ParametersHolder, EgaisMarksRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EgaisMarksRepository {
        // Koin throws if the scope cannot resolve AppDatabaseSource, so no repository is built
        // then.
        return EgaisMarksRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
