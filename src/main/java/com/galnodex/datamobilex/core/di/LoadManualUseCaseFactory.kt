/*
 * Gives Koin a factory for LoadManualUseCase that draws local storage, file download and network
 * managers from the resolving scope; the declared return type fixes what this definition yields.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.features.main.LoadManualUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadManualUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadManualUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadManualUseCase =
        LoadManualUseCase(
            localStorageRepository = scope.get(),
            fileDownloadManager = scope.get(),
            networkManager = scope.get()
        )
}
