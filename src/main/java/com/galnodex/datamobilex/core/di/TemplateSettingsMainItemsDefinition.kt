/*
 * Creates TemplateSettingsMainItems with a ResourcesProvider from the Koin scope;
 * TemplateDetailsSettingsRepositoryDefinition depends on this type being resolvable.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsMainItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение Koin для создания экземпляра [TemplateSettingsMainItems].
 *
 * Внедрение зависимостей: [ResourcesProvider].
 */
internal object TemplateSettingsMainItemsDefinition : Function2<Scope, ParametersHolder, TemplateSettingsMainItems> {
    /**
     * No parameters are read, and each invocation builds a separate instance unless Koin caches
     * the result as a single.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TemplateSettingsMainItems =
        TemplateSettingsMainItems(resourcesProvider = scope.get())
}
