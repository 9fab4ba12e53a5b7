/*
 * Supplies Koin with a MigrateFromExchangeProfilesToSettingsUseCase that takes the application
 * Context first and a SettingsManager second. The manager is resolved from the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.MigrateFromExchangeProfilesToSettingsUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MigrateFromExchangeProfilesToSettingsUseCaseFactory : (Scope, ParametersHolder) -> MigrateFromExchangeProfilesToSettingsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): MigrateFromExchangeProfilesToSettingsUseCase {
        // Needs both an Android context registered with Koin and a SettingsManager definition. If
        // either is missing the call throws. Parameters are ignored.
        return MigrateFromExchangeProfilesToSettingsUseCase(
            scope.androidApplication() as Context,
            scope.get(SettingsManager::class, null, null),
        )
    }

}
