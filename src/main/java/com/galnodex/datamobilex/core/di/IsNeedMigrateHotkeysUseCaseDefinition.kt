/*
 * Builds an IsNeedMigrateHotkeysUseCase from the Android Context registered with Koin.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.settings.hotkeys.IsNeedMigrateHotkeysUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsNeedMigrateHotkeysUseCaseDefinition: Function2<Scope, ParametersHolder, IsNeedMigrateHotkeysUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IsNeedMigrateHotkeysUseCase {
        // androidContext() reads the Context given to Koin at startup and throws if none was set;
        // it is passed positionally as the only argument.
        return IsNeedMigrateHotkeysUseCase(
            scope.androidContext()
        )
    }
}
