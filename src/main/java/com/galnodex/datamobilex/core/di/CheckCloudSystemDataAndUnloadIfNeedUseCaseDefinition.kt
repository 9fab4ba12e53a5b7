/*
 * Assembles a CheckCloudSystemDataAndUnloadIfNeedUseCase from seven dependencies in the Koin
 * scope: settings and license access, the system-data unload and unload-info sending use cases,
 * and three deleters for service, network and crpt logs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.SendUnloadSystemDataInfoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition signature, so the object can be passed wherever a Scope-and-parameters
 * factory lambda is accepted.
 */
internal object CheckCloudSystemDataAndUnloadIfNeedUseCaseDefinition : Function2<Scope, ParametersHolder, CheckCloudSystemDataAndUnloadIfNeedUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckCloudSystemDataAndUnloadIfNeedUseCase {
        // Dependencies are resolved in argument order; the first type without a definition makes
        // Koin throw, and the later ones are not looked up.
        return CheckCloudSystemDataAndUnloadIfNeedUseCase(
            settingsManager = scope.get<SettingsManager>(),
            licenseProvider = scope.get<LicenseProvider>(),
            unloadSystemDataUseCase = scope.get<UnloadSystemDataUseCase>(),
            deleteServiceLogsUseCase = scope.get<DeleteServiceLogsUseCase>(),
            deleteNetworkLogsUseCase = scope.get<DeleteNetworkLogsUseCase>(),
            sendUnloadSystemDataInfoUseCase = scope.get<SendUnloadSystemDataInfoUseCase>(),
            crptLogsDeleter = scope.get<CrptLogsDeleter>()
        )
    }
}
