/*
 * Loads and saves per-filter document view settings for a settings screen, reporting progress
 * through loading, loaded and failure events. loadDocView gathers attributes, the sorted item
 * list, the saved views and an item-to-filter table on the IO dispatcher, then posts one loaded
 * event on main. The filter table is cached after its first build. The views map is cached only by
 * saveDocView, which writes each view, replaces the cache with what it was given and reloads.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.InsertOrUpdateDocViewUseCase

class SettingsDocViewListViewModelImpl(
    private val settingsManager: SettingsManager,
    private val getDocViewUseCase: GetDocViewUseCase,
    private val insertOrUpdateDocViewUseCase: InsertOrUpdateDocViewUseCase
) : SettingsDocViewListViewModel() {

    /**
     * An empty map means nothing is cached. Only saveDocView assigns it, so until a save every
     * load reads the views again through the use case.
     */
    private var docViewsList: Map<DMDocFilters, DocViewEntity?> = emptyMap()
    private var allowedFiltersForItems: Map<DocViewItemType, List<DMDocFilters>> = emptyMap()

    override fun loadDocView(doc: Doc?) {
        launchOnMain {
            sendEvent(Event.DocViewLoading)
            withIo {
                val attrs = settingsManager.artAttrs()
                val items = getItemsList()
                // A cache emptied by saving an empty map also triggers a fresh read here.
                val docViews = docViewsList.ifEmpty { getDocViewsMap(doc) }
                val allowedFiltersForItems =
                    allowedFiltersForItems.ifEmpty { getAllowedFiltersForItems() }

                withMain {
                    sendEvent(
                        Event.DocViewLoaded(
                            docViews = docViews,
                            artAttrs = attrs,
                            items = items,
                            allowedFiltersForItems = allowedFiltersForItems
                        )
                    )
                }
            }
        }
    }

    override fun saveDocView(docViews: Map<DMDocFilters, DocViewEntity?>, doc: Doc?) {
        launchOnIo {
            // Filters with no view (null values) are skipped. A failing write posts its own Fail
            // event but the loop goes on, and the cache is still replaced with the whole input
            // afterwards.
            docViews.values.filterNotNull().forEach { docView ->
                val either = insertOrUpdateDocViewUseCase.run(InsertOrUpdateDocViewUseCase.Params(docView, doc))
                if (either is Either.Left) {
                    val failure = either.a
                    withMain { sendEvent(Event.Fail(failure)) }
                }
            }

            docViewsList = docViews
            // The reload runs in a new coroutine and finds the cache just stored, so it shows the
            // submitted views rather than re-reading them.
            loadDocView(doc)
        }
    }

    private fun getAllowedFiltersForItems(): Map<DocViewItemType, List<DMDocFilters>> {
        val list = mutableMapOf<DocViewItemType, List<DMDocFilters>>()
        // Every item type gets an entry. For example, BARCODE may appear only under SELECTED,
        // while types not matched below are allowed under every filter.
        DocViewItemType.values().forEach { item ->
            when (item) {
                DocViewItemType.BARCODE -> list[item] = listOf(DMDocFilters.SELECTED)
                DocViewItemType.ROW_NUMBER -> list[item] = listOf(DMDocFilters.TASK)
                DocViewItemType.SELECTED_BY_TASK -> list[item] = listOf(DMDocFilters.LOST_SELECT)
                DocViewItemType.LOST_SELECT -> list[item] = listOf(
                    DMDocFilters.ALL_DATA,
                    DMDocFilters.SELECTED,
                    DMDocFilters.TASK,
                    DMDocFilters.DISCREPANCY
                )
                else -> list[item] = DMDocFilters.values().toList()
            }

        }

        // Assigning the field turns this table into a cache, so later loads skip rebuilding it.
        allowedFiltersForItems = list.toMap()
        return allowedFiltersForItems
    }

    private suspend fun getDocViewsMap(doc: Doc?): Map<DMDocFilters, DocViewEntity?> {
        return withIo {
            when (val either = getDocViewUseCase.run(GetDocViewUseCase.Params(doc = doc))) {
                is Either.Left -> {
                    // This runs only while the cache is empty, so a failed read is reported and
                    // yields an empty map.
                    val failure = either.a
                    withMain { sendEvent(Event.Fail(failure)) }
                    docViewsList
                }
                is Either.Right -> {
                    val docViews = either.b
                    // Every filter gets an entry, null when no saved view exists for it
                    DMDocFilters.values().associateWith { docFilter ->
                        docViews.find { it.docFilter == docFilter }
                    }
                }
            }
        }
    }

    private fun getItemsList(): List<DocViewItemType> {
        // Orders by sortNumber ascending rather than by declaration order.
        return DocViewItemType.values().sortedBy { it.sortNumber }
    }
}
