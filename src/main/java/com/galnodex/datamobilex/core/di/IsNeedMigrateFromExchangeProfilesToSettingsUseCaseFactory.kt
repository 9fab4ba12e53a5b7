/*
 * Supplies Koin with an IsNeedMigrateFromExchangeProfilesToSettingsUseCase constructed on the
 * application Context alone. No other definitions are resolved, and call parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.IsNeedMigrateFromExchangeProfilesToSettingsUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsNeedMigrateFromExchangeProfilesToSettingsUseCaseFactory : (Scope, ParametersHolder) -> IsNeedMigrateFromExchangeProfilesToSettingsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IsNeedMigrateFromExchangeProfilesToSettingsUseCase {
        // Requires an Android context registered with Koin, otherwise androidApplication() throws.
        // The Context cast cannot fail.
        return IsNeedMigrateFromExchangeProfilesToSettingsUseCase(
            scope.androidApplication() as Context,
        )
    }

}
