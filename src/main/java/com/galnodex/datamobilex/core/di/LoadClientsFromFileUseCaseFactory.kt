/*
 * Builds a LoadClientsFromFileUseCase for Koin by resolving LocalStorageRepository and
 * ClientsRepository from the supplied scope and ignoring any parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadClientsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Both dependencies come from the scope at construction time. A missing definition for either type
 * makes scope.get throw.
 */
internal val LoadClientsFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadClientsFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<ClientsRepository>(),
    )
}
