package com.galnodex.datamobilex.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Модуль Koin, отвечающий за предоставление компонентов слоя данных (Data Layer).
 *
 * Регистрирует репозитории и вспомогательные компоненты как singleton-зависимости.
 */
object DataModule {

    /**
     * Koin [Module] с определениями зависимостей Data Layer.
     */
    val dataModule: Module = module(createdAtStart = true) {
        // createdAtStart makes every single below be built when Koin starts, so a missing
        // dependency fails at startup rather than on first use. Declaration order does not matter,
        // because each definition resolves its dependencies by type when invoked.
        single(definition = ArtsRepositoryDefinition)
        single(definition = DocFormRowAttributesRepositoryDefinition)
        single(definition = DocFormHeaderAttributesRepositoryDefinition)
        single(definition = RolesRepositoryDefinition)
        single(definition = PackRepositoryDefinition)
        single(definition = TemplateDetailsSettingsRepositoryDefinition)
        single(definition = TemplateSettingsMainItemsDefinition)
        single(definition = PrintSettingsItemsRepositoryDefinition)
        single(definition = DemoDataRepositoryDefinition)
        single(definition = DashboardBlockRepositoryDefinition)
        single(definition = DashboardWidgetRepositoryDefinition)
        single(definition = DashboardBlockWithWidgetsRepositoryDefinition)
        single(definition = DashboardWidgetGalleryRepositoryDefinition)
        single(definition = SelectiveCheckPackLogsRepositoryDefinition)
        single(definition = SettingsHotkeysListItemsDefinition)
    }
}
