/*
 * Creates the Other screen's view model for Koin. Each call combines one value supplied by the
 * caller, the ActivityEventBus, with fifteen collaborators resolved from the given scope, and
 * returns a new OtherViewModelImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.ui.presentation.main.other.OtherViewModel
import com.galnodex.datamobilex.ui.presentation.main.other.OtherViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания OtherViewModel.
 * Параметр ActivityEventBus передаётся через params.
 */
internal object OtherViewModelDefinition : (Scope, ParametersHolder) -> OtherViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): OtherViewModel {
        // The bus is not looked up in the scope. It must be the first parameter the caller passes,
        // for example through parametersOf(bus), and Koin throws if that position is empty.
        val eventBus: ActivityEventBus = holder.elementAt(0, ActivityEventBus::class)
        return OtherViewModelImpl(
            settingsManager = scope.get(),
            sessionProvider = scope.get(),
            unloadSystemDataUseCase = scope.get(),
            getDeviceSystemInfoUseCase = scope.get(),
            logoutUseCase = scope.get(),
            licenseProvider = scope.get(),
            userRightsProvider = scope.get(),
            deleteServiceLogsUseCase = scope.get(),
            deleteNetworkLogsUseCase = scope.get(),
            unloadDeviceSystemInfoIntoFileUseCase = scope.get(),
            sendUnloadSystemDataInfoUseCase = scope.get(),
            deviceIdProvider = scope.get(),
            copyUtils = scope.get(),
            getHintsByScreenUseCase = scope.get(),
            crptLogsDeleter = scope.get(),
            activityEventBus = eventBus,
        )
    }
}
