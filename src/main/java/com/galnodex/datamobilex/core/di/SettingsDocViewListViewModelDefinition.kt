/*
 * Registers a Koin factory for the document view list settings view model. The factory resolves
 * the settings manager and both the document view read and write use cases from scope, then passes
 * them in that order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.InsertOrUpdateDocViewUseCase
import com.galnodex.datamobilex.ui.presentation.settings.docFields.SettingsDocViewListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.docFields.SettingsDocViewListViewModelImpl

import org.koin.core.definition.Definition

/**
 * Creates a new view model each time Koin runs this definition. Whether the three dependencies are
 * shared across view models depends on how they are registered in the container.
 */
internal val SettingsDocViewListViewModelDefinition : Definition<SettingsDocViewListViewModel> = {
    val settingsManager: SettingsManager = get()
    val getDocViewUseCase: GetDocViewUseCase = get()
    val insertOrUpdateDocViewUseCase: InsertOrUpdateDocViewUseCase = get()
    SettingsDocViewListViewModelImpl(settingsManager, getDocViewUseCase, insertOrUpdateDocViewUseCase)
}
