/*
 * Returns a freshly constructed PrintSettingsItemsRepository whenever Koin invokes the object.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintSettingsItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение Koin для создания экземпляра [PrintSettingsItemsRepository].
 * Не имеет зависимостей.
 */
internal object PrintSettingsItemsRepositoryDefinition : Function2<Scope, ParametersHolder, PrintSettingsItemsRepository> {
    /**
     * Scope and ParametersHolder are written with full package names but are the same imported
     * types, and neither argument is used.
     */
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): PrintSettingsItemsRepository = PrintSettingsItemsRepository()
}
