/*
 * Koin definition lambda that builds a LoadCrptKeyFromFileUseCase from SettingsManager and
 * LocalStorageRepository, both resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCrptKeyFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unlike the other file loaders, this one takes SettingsManager first and storage second. Keep the
 * order aligned with the constructor.
 */
internal val LoadCrptKeyFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadCrptKeyFromFileUseCase(
        scope.get<SettingsManager>(),
        scope.get<LocalStorageRepository>(),
    )
}
