/*
 * Produces a SaveArtMarksFromRemoteUseCase for Koin and gives it the ArtMarksRepository found in
 * the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtMarksFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtMarksFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveArtMarksFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveArtMarksFromRemoteUseCase {
        // A new use case is constructed on every invoke, and the repository lookup throws if no
        // definition exists.
        return SaveArtMarksFromRemoteUseCase(
            scope.get<ArtMarksRepository>(),
        )
    }
}
