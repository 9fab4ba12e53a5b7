/*
 * Builds a MigrateHotkeysUseCase around the Android Context that Koin holds, passed as its sole
 * constructor argument.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.settings.hotkeys.MigrateHotkeysUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MigrateHotkeysUseCaseDefinition: Function2<Scope, ParametersHolder, MigrateHotkeysUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MigrateHotkeysUseCase {
        // Koin throws here if no Android context was registered.
        return MigrateHotkeysUseCase(
            scope.androidContext()
        )
    }
}
