/*
 * Supplies SettingsServiceLoggerItems to Koin. Along with the resources provider and settings
 * manager, invoke resolves three deletion collaborators from the same scope: one for service logs,
 * one for network logs and a CrptLogsDeleter. It passes all five to the constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter
import com.galnodex.datamobilex.repositories.settings.ref.service.logger.SettingsServiceLoggerItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsServiceLoggerItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsServiceLoggerItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsServiceLoggerItems {
        // Five positional arguments, resolved in this order. The service-log and network-log use
        // cases share a shape, so swapping them would still compile only if their types matched,
        // and they do not; keep the order tied to the constructor.
        return SettingsServiceLoggerItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
            scope.get<DeleteServiceLogsUseCase>(),
            scope.get<DeleteNetworkLogsUseCase>(),
            scope.get<CrptLogsDeleter>(),
        )
    }
}
