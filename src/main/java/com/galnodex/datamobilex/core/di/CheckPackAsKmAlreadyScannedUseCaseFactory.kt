/*
 * Supplies Koin with a CheckPackAsKmAlreadyScannedUseCase wired to the packs and document-details
 * repositories taken from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.CheckPackAsKmAlreadyScannedUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CheckPackAsKmAlreadyScannedUseCaseFactory :
    (Scope, ParametersHolder) -> CheckPackAsKmAlreadyScannedUseCase
{
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): CheckPackAsKmAlreadyScannedUseCase
    {
        // Both repositories come from the scope passed in, so the result depends on what that
        // scope has bound for each type.
        return CheckPackAsKmAlreadyScannedUseCase(
            packsRepository = scope.get<PacksRepository>(),
            docDetailsRepository = scope.get<DocDetailsRepository>()
        )
    }
}
