/*
 * Builds the settings fast-access view model for Koin from two dependencies resolved in the
 * calling scope; the parameters holder is accepted but never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.interactors.settings.fast_access.InsertFastAccessFunctionUseCase
import com.galnodex.datamobilex.ui.presentation.settings.fastaccess.SettingsFastAccessViewModel
import com.galnodex.datamobilex.ui.presentation.settings.fastaccess.SettingsFastAccessViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsFastAccessViewModelFactory : (Scope, ParametersHolder) -> SettingsFastAccessViewModel {
    /**
     * Each call creates a new SettingsFastAccessViewModelImpl; Koin's get throws if either
     * dependency has no definition in the scope.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): SettingsFastAccessViewModel = SettingsFastAccessViewModelImpl(
        scope.get<FastAccessRepository>(),
        scope.get<InsertFastAccessFunctionUseCase>(),
    )
}
