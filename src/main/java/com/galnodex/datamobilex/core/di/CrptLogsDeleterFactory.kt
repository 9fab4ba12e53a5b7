/*
 * Creates a CrptLogsDeleter whose only dependency, a LocalStorageRepository, is resolved from the
 * Koin scope on each invocation.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CrptLogsDeleterFactory : (Scope, ParametersHolder) -> CrptLogsDeleter {
    override fun invoke(scope: Scope, params: ParametersHolder): CrptLogsDeleter {

        // Fails with a Koin error if the scope has no LocalStorageRepository.
        return CrptLogsDeleter(
            localStorageRepository = scope.get<LocalStorageRepository>()
        )
    }
}
