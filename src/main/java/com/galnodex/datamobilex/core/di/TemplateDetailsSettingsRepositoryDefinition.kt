/*
 * Assembles TemplateDetailsSettingsRepository from a resources provider and the
 * TemplateSettingsMainItems object, both of which Koin must already be able to resolve.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.templates.TemplateDetailsSettingsRepository
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsMainItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение Koin для создания экземпляра [TemplateDetailsSettingsRepository].
 *
 * Внедрение зависимостей: [ResourcesProvider], [TemplateSettingsMainItems].
 */
internal object TemplateDetailsSettingsRepositoryDefinition : Function2<Scope, ParametersHolder, TemplateDetailsSettingsRepository> {
    /**
     * templateDetailSettingsMainItems is filled from the scope by its declared parameter type, so
     * it receives whatever TemplateSettingsMainItems binding is active, for example one built by
     * TemplateSettingsMainItemsDefinition.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TemplateDetailsSettingsRepository =
        TemplateDetailsSettingsRepository(
            resourcesProvider = scope.get(),
            templateDetailSettingsMainItems = scope.get()
        )
}
