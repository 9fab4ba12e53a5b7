/*
 * Supplies Koin with a HotkeyRepository backed by HotkeyRepositoryImpl and one dependency from the
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HotkeyRepositoryDefinition : Function2<Scope, ParametersHolder, HotkeyRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HotkeyRepository {
        // The untyped get() takes its type from HotkeyRepositoryImpl's constructor parameter.
        return HotkeyRepositoryImpl(scope.get())
    }
}
