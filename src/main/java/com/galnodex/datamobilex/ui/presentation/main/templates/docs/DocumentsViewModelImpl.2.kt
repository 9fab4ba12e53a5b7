package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

class DocumentsViewModelImpl(
    internal val settingsManager: SettingsManager,
    private val docsLoader: DocsLoader,
) : DocumentsViewModel() {

    private var isFirstLaunch: Boolean = false
    private var lastOpenedDocId: String? = null

    // Search
    private var searchFilter: String? = null

    // Template
    private var templateEntity: TemplateEntity? = null
    private var templateFilterItem: TemplateFilterItem? = null

    override fun initialize() {
        launchOnMain {
            // Set here so the next reloadItemsIfNotFirstLaunch call only clears the flag instead
            // of loading items again.
            isFirstLaunch = true
            searchFilter = null

            // Snapshot taken before the init steps so isFilterChanged compares against the
            // previous value.
            val oldTemplateFilterItem = templateFilterItem

            initFilter()
            checkPossibilities()
            initMenuItems()

            // Items are reloaded here only on a real filter change; the template loads on every
            // initialize.
            if (isFilterChanged(oldTemplateFilterItem)) loadItems()

            loadTemplate()
        }
    }

    /**
     * Подписка на изменения стейта (состояния данных в приложении) загрузчика документов.
     * В случае любого изменения в загрузчике отправляем эвент.
     */
    private fun setupDocsLoader() {
        launchOnMain {
            docsLoader.state.collect { docsLoaderState ->
                handleDocsLoaderState(docsLoaderState)
            }
        }
    }

    override fun setSearchText(searchValue: String) {
        searchFilter = searchValue
        loadItems()
    }

    internal suspend fun handleDocsLoaderState(docsLoaderState: DocsLoader.State) {
        // No else branch: any other state sends no event.
        when {
            docsLoaderState is DocsLoader.State.Failed -> {
                sendEvent(Event.LoadDocs.Failed(docsLoaderState.failure))
            }

            docsLoaderState == DocsLoader.State.LoadDocsStarted -> {
                sendEvent(Event.LoadDocs.Loading)
            }

            docsLoaderState == DocsLoader.State.SaveStarted -> {
                sendEvent(Event.LoadDocs.SaveStarted)
            }

            docsLoaderState is DocsLoader.State.LoadDocsCompleted -> {
                sendEvent(Event.LoadDocs.Completed)
                // The list is reloaded only when the load reported changes.
                if (docsLoaderState.isAnyChanges()) loadItems()
            }

            docsLoaderState is DocsLoader.State.NewDocs -> {
                sendEvent(Event.LoadDocs.FoundNew(docsLoaderState.hasImportant))
            }

            docsLoaderState == DocsLoader.State.DocsDeleted -> {
                sendEvent(Event.LoadDocs.Deleted)
            }
        }
    }

    override fun unlockScanner() {
        scanManager.unlockScanner()
    }

    private fun lockScanner() {
        scanManager.lockScanner()
    }

    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan

    /**
     * Перезагрузка данных, если это не первый запуск экрана.
     * При первом запуске данные уже загружаются инициализационной функцией.
     * При повторном переходе на это экран - перезагружаем данные.
     */
    override fun reloadItemsIfNotFirstLaunch() {
        // reloadItemsWork runs on every call; loadItems is skipped once after initialize.
        launchOnMain {
            withIo { reloadItemsWork() }

            // В случае возврата на экран фрагмента
            if (isFirstLaunch) isFirstLaunch = false else loadItems()
        }
    }

    /**
     * Асинхронная загрузка шаблона.
     */
    private fun loadTemplate() {
        launchOnMain {
            sendEvent(Event.LoadTemplate.InProcess)
            val template = withIo { loadTemplateWork() }
            if (template is Either.Left) {
                val failure = template.a
                // A missing template counts as a normal finish, not a failure, and leaves
                // templateEntity unchanged.
                if (failure is Failure.FeatureFailure.TemplateNotFound)
                    sendEvent(Event.LoadTemplate.Finished)
                else sendEvent(Event.LoadTemplate.Failed(failure))
            }
            if (template is Either.Right) {
                templateEntity = template.b
                sendEvent(Event.LoadTemplate.Finished)
            }
        }
    }

    /**
     * Находит в списке последний открытый документ и отправляет эвент
     * для назначения ему фокуса.
     *
     * @param list List<Doc> список загруженных документов
     */
    override fun calculateLastDocPosition(list: List<Doc>) {
        launchOnMain {
            // No stored id means nothing to focus, and no event is sent.
            if (lastOpenedDocId == null) return@launchOnMain
            val position = list.indexOfFirst { it.outID == lastOpenedDocId }
            // The id is cleared only once found, so a later list can still match it. A miss sends
            // FocusOnPosition(null).
            if (position >= 0) {
                lastOpenedDocId = null
                sendEvent(Event.FocusOnPosition(position))
            } else sendEvent(Event.FocusOnPosition(null))
        }
    }

    /**
     * Проверяет, был ли изменен фильтр
     * @param oldTemplateFilterItem старое значение фильтра
     * @return true - если фильтр был изменен
     */
    private fun isFilterChanged(oldTemplateFilterItem: TemplateFilterItem?): Boolean {
        val newTemplateFilterItem = getFilterItem().let { either ->
            when (either) {
                is Either.Left -> templateFilterItem
                is Either.Right -> either.b
            }
        }
        // With no previous filter the result is always false, so no reload. If getFilterItem
        // returns Left, the current field stands in for the new value.
        return if (oldTemplateFilterItem == null) false
        else newTemplateFilterItem != oldTemplateFilterItem
    }
}
