/*
 * Builds a SaveEgaisMarksFromRemoteUseCase for Koin and passes it the EgaisMarksRepository looked
 * up in the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.domain.interactors.barcode.egaismarks.SaveEgaisMarksFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveEgaisMarksFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveEgaisMarksFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveEgaisMarksFromRemoteUseCase {
        // A new use case is made on each invoke, and the lookup fails if EgaisMarksRepository has
        // no Koin definition.
        return SaveEgaisMarksFromRemoteUseCase(
            scope.get<EgaisMarksRepository>(),
        )
    }
}
