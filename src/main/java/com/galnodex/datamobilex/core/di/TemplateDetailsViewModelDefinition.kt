/*
 * Registers a Koin factory for the template details view model, which is built from the template,
 * document and template details settings repositories found in scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.repositories.templates.TemplateDetailsSettingsRepository
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsViewModelImpl

import org.koin.core.definition.Definition

/**
 * The lookups run in a different order from the constructor arguments. This is harmless because
 * each lookup is by type, but the settings repository must come first in the constructor call.
 */
internal val TemplateDetailsViewModelDefinition : Definition<TemplateDetailsViewModel> =
    {
        val repository: TemplatesRepository = get()
        val docsRepository: DocsRepository = get()
        val settingsRepository: TemplateDetailsSettingsRepository = get()
        TemplateDetailsViewModelImpl(settingsRepository, repository, docsRepository)
    }
