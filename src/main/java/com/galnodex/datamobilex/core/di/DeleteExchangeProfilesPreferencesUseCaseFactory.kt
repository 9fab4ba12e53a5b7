/*
 * Supplies Koin with a DeleteExchangeProfilesPreferencesUseCase built on the application Context,
 * so it needs no other registered definitions.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.DeleteExchangeProfilesPreferencesUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteExchangeProfilesPreferencesUseCaseFactory : (Scope, ParametersHolder) -> DeleteExchangeProfilesPreferencesUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): DeleteExchangeProfilesPreferencesUseCase {
        // androidApplication() fails unless the Koin setup registered an Android context. The cast
        // to Context always holds, since an Application is a Context.
        return DeleteExchangeProfilesPreferencesUseCase(
            scope.androidApplication() as Context,
        )
    }

}
