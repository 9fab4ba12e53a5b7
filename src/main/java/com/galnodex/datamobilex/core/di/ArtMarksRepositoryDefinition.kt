/*
 * Builds the ArtMarksRepository for Koin by wrapping the AppDatabaseSource taken from the
 * requesting scope in an ArtMarksRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.ArtMarksRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArtMarksRepositoryDefinition :
    Function2<Scope, ParametersHolder, ArtMarksRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtMarksRepository {
        // Koin throws if this scope cannot resolve an AppDatabaseSource.
        return ArtMarksRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
