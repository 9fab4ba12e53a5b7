/*
 * Assembles SharedSettingsRepositoryImpl from eleven collaborators resolved out of the calling
 * Koin scope. Five are the settings, hotkey, license, operation statistics and fast-access
 * dependencies, and six are dashboard use cases. Every dependency is fetched first and then passed
 * by named argument, so the constructor call mirrors the lookup list one to one. The call
 * parameters are not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepositoryImpl
import com.galnodex.datamobilex.domain.interactors.dashboard.AddWidgetToDashboardBlockByTypeUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.DeleteWidgetFromBlockByIdUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.SetDashboardBlockActivityByBlockIdUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateFavoriteOperationsWidgetParamsUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateQuickActionsWidgetParamsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for building [SharedSettingsRepository] to access app shared settings.
 */
internal object SharedSettingsRepositoryDefinition : Function2<Scope, ParametersHolder, SharedSettingsRepository> {
    /**
     * All eleven lookups happen before construction, so a missing definition for any single type
     * aborts the whole build with a Koin exception.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) : SharedSettingsRepository {
        val injectedSettingsManager = scope.get<SettingsManager>()
        val injectedHotkeyManager = scope.get<HotkeyManager>()
        val injectedLicenseProvider = scope.get<LicenseProvider>()
        val injectedFastAccessRepository = scope.get<FastAccessRepository>()
        val injectedOperationStatisticsManager = scope.get<OperationStatisticsManager>()
        // Local names differ from the use-case types and the constructor names.
        // UpdateFavoriteOperationsWidgetParamsUseCase and UpdateQuickActionsWidgetParamsUseCase
        // become the reload arguments. The Add and Delete widget cases become addWidgetUseCase and
        // deleteWidgetUseCase, so check these pairings when editing.
        val injectedSetDashboardBlockActivityUseCase = scope.get<SetDashboardBlockActivityByBlockIdUseCase>()
        val injectedDeleteWidgetFromBlockByIdUseCase = scope.get<DeleteWidgetFromBlockByIdUseCase>()
        val injectedAddWidgetToBlockUseCase = scope.get<AddWidgetToDashboardBlockByTypeUseCase>()
        val injectedGetDashboardBlockUseCase = scope.get<GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase>()
        val injectedReloadFavoriteOperationWidgetUseCase = scope.get<UpdateFavoriteOperationsWidgetParamsUseCase>()
        val injectedReloadQuickActionsWidgetUseCase = scope.get<UpdateQuickActionsWidgetParamsUseCase>()

        // Named arguments keep this call valid if the constructor's parameters are reordered, but
        // renaming one breaks it. No explicit cast is used because the declared return type
        // upcasts the implementation.
        return SharedSettingsRepositoryImpl(
            settingsManager = injectedSettingsManager,
            hotkeyManager = injectedHotkeyManager,
            licenseProvider = injectedLicenseProvider,
            fastAccessRepository = injectedFastAccessRepository,
            operationStatisticsManager = injectedOperationStatisticsManager,
            setDashboardBlockActivityUseCase = injectedSetDashboardBlockActivityUseCase,
            deleteWidgetUseCase = injectedDeleteWidgetFromBlockByIdUseCase,
            addWidgetUseCase = injectedAddWidgetToBlockUseCase,
            getDashboardBlockUseCase = injectedGetDashboardBlockUseCase,
            reloadFavoriteOperationWidgetUseCase = injectedReloadFavoriteOperationWidgetUseCase,
            reloadQuickActionsWidgetUseCase = injectedReloadQuickActionsWidgetUseCase,
        )
    }
}
