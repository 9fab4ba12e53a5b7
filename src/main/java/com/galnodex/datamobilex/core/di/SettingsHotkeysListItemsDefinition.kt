/*
 * Produces SettingsHotkeysListItems for Koin, with the ResourcesProvider fetched from the scope by
 * the constructor's declared parameter type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsHotkeysListItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение Koin для создания экземпляра [SettingsHotkeysListItems].
 * Внедрение зависимостей: [ResourcesProvider].
 */
internal object SettingsHotkeysListItemsDefinition : Function2<Scope, ParametersHolder, SettingsHotkeysListItems> {
    /**
     * The fully qualified Scope and ParametersHolder name the same imported types; the parameters
     * argument is ignored, so values supplied at injection time have no effect.
     */
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): SettingsHotkeysListItems = SettingsHotkeysListItems(resourcesProvider = scope.get())
}
