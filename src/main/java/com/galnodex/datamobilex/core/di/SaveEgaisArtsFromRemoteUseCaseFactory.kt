/*
 * Creates a SaveEgaisArtsFromRemoteUseCase for Koin with the EgaisArtsRepository from the
 * resolving scope. CheckPDFBarcodeWasntScannedUseCaseFactory uses the same repository type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveEgaisArtsFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveEgaisArtsFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveEgaisArtsFromRemoteUseCase {
        // Each invoke constructs a new instance around the resolved repository.
        return SaveEgaisArtsFromRemoteUseCase(
            scope.get<EgaisArtsRepository>(),
        )
    }
}
