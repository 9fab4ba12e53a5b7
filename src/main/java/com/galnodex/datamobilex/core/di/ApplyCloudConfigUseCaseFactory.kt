package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.cloud.config.ApplyCloudConfigUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для ApplyCloudConfigUseCase.
 * На вход ожидает SettingsManager.
 */
val ApplyCloudConfigUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        ApplyCloudConfigUseCase(
            scope.get<SettingsManager>()
        )
    }
