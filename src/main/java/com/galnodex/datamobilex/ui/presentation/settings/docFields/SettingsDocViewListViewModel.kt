/*
 * Defines the contract for a screen model that loads and saves per-filter document view settings,
 * with results arriving as Event values.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * Subclasses implement both operations, and the type argument ties the base class's event type to
 * the nested Event hierarchy.
 */
abstract class SettingsDocViewListViewModel : BaseViewModel<SettingsDocViewListViewModel.Event>() {
    /**
     * Загружает конфигурацию отображения для документа
     */
    abstract fun loadDocView(doc: Doc?)

    /**
     * Сохраняет конфигурации отображения
     */
    abstract fun saveDocView(docViews: Map<DMDocFilters, DocViewEntity?>, doc: Doc?)

    /**
     * Because Event is sealed, a when over it can cover all three cases without an else branch.
     */
    sealed class Event : VMEvent {
        class Fail(val failure: Failure) : Event()

        object DocViewLoading : Event()
        // A filter may map to a null view; each item also lists the filters it may use.
        class DocViewLoaded(
            val docViews: Map<DMDocFilters, DocViewEntity?>,
            val artAttrs: ArtAttrsSettingsEntity,
            val items: List<DocViewItemType>,
            val allowedFiltersForItems: Map<DocViewItemType, List<DMDocFilters>>
        ) : Event()
    }
}
