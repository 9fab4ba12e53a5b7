package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocSaveFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase

/**
 * Implementation of the DocFilterSetupViewModel.
 *
 * This ViewModel acts as a controller between the UI layer and the domain layer.
 * It is responsible for retrieving filter data, updating it based on user interactions,
 * and saving changes through the save use case.
 *
 * @param getDocFilterByDocIdOrTemplateIdUseCase Use case to retrieve filter items for a specific document.
 * @param docSaveFiltersUseCase Use case to save the modified filter list.
 * @param scanManager Manages barcode scanner interactions.
 * @param settingsManager Provides access to application settings.
 */
class DocFilterSetupViewModelImpl(
    private val getDocFilterByDocIdOrTemplateIdUseCase: GetDocFilterByDocIdOrTemplateIdUseCase,
    private val docSaveFiltersUseCase: DocSaveFiltersUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager
) :
    DocFilterSetupViewModel() {

    // The document whose filters are being edited.
    lateinit var doc: Doc
    // Information about the document, passed in on init.
    private lateinit var docInfo: DocInfo
    // Flag to indicate if any filter data has been modified.
    var isDataWasChanged = false
    // Defines which field the filter applies to.
    lateinit var sortTargetFields: SortTargetFields
    // Internal list to manage filter state before it is saved.
    var filterItemList: MutableList<DocFilterItem> = mutableListOf()

    /**
     * Initializes the ViewModel with the necessary context from the UI layer.
     *
     * This method must be called before any other operations.
     *
     * @param doc The Doc object containing the document and template information (used to retrieve filters).
     * @param docInfo Information about the document.
     * @param sortTargetFields Defines the target field the filter applies to.
     */
    override fun init(
        doc: Doc,
        docInfo: DocInfo,
        sortTargetFields: SortTargetFields,
    ) {
        // Every other method reads the lateinit doc and sortTargetFields, so calling them before
        // this throws UninitializedPropertyAccessException.
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.sortTargetFields = sortTargetFields
    }

    /**
     * Loads the filter data through the use case. This is the primary method for
     * initializing the filter list.
     */
    override fun load() {
        launchOnMain {
            sendEvent(Event.Load.InProcess)
            val result = withIo {
                getDocFilterByDocIdOrTemplateIdUseCase.run(
                    GetDocFilterByDocIdOrTemplateIdUseCase.Params(
                        doc.outID,
                        doc.template.id,
                        sortTargetFields
                    )
                )
            }
            // Only a Right result replaces filterItemList, so on failure the previous items stay
            // in place.
            if (result is Either.Left) {
                sendEvent(Event.Load.Failed(result.a))
            }
            if (result is Either.Right) {
                val data = result.b
                // This keeps a separate mutable copy, so later edits never change the list emitted
                // in this Loaded event.
                filterItemList = data.toMutableList()
                sendEvent(Event.Load.Loaded(data))
            }
        }
    }

    /**
     * Re-emits the internally stored list of filters to the UI layer.
     */
    override fun reload() {
        launchOnMain {
            // Sends the in-memory list without querying the use case, so unsaved edits are kept.
            sendEvent(Event.Load.Loaded(filterItemList))
        }
    }

    /**
     * Private helper to save the current filter list using the specified mode.
     *
     * @param mode Determines the scope of the save operation (by document or template).
     */
    private fun save(mode: DocSaveFiltersUseCase.Mode) {
        launchOnMain {
            sendEvent(Event.Save.InProcess)
            val items = filterItemList.toMutableList()
            val result = withIo {
                // The list is read when this runs, so removeAllItems saves the empty list it
                // assigned just before.
                docSaveFiltersUseCase.run(
                    DocSaveFiltersUseCase.Params(
                        doc,
                        mode,
                        items,
                        sortTargetFields
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.Save.Failed(result.a))
            }
            if (result is Either.Right) {
                // Success does not reset isDataWasChanged, so isHasChanges stays true after a
                // save.
                sendEvent(Event.Save.Finished)
            }
        }
    }

    /**
     * Adds a new filter item or updates an existing one in the internal list.
     *
     * @param docFilterItem The filter item to be added or updated.
     */
    override fun addOrUpdateItem(docFilterItem: DocFilterItem) {
        launchOnMain {
            run {
                // Every stored item is re-bound to this doc's outID and template id, whatever
                // values it arrived with.
                val newItem = docFilterItem.copy(docId = doc.outID, templateId = doc.template.id)
                // Items are matched by id only. A match is replaced in place and keeps its
                // position, and an unknown id is appended at the end.
                val foundIndex = filterItemList.indexOfFirst { it.id == newItem.id }
                if (foundIndex >= 0) {
                    filterItemList[foundIndex] = newItem
                } else {
                    filterItemList.add(newItem)
                }
                isDataWasChanged = true
            }
            // Emits the live list object itself, so later edits also show up in what the receiver
            // holds.
            sendEvent(Event.Load.Loaded(filterItemList))
        }
    }

    /**
     * Removes a specific filter item from the internal list.
     *
     * @param docFilterItem The filter item to remove.
     */
    override fun removeItem(docFilterItem: DocFilterItem) {
        launchOnMain {
            // Removes only the first item equal to the argument. The flag below is set even if
            // nothing matched.
            filterItemList.remove(docFilterItem)
            isDataWasChanged = true
            sendEvent(Event.Load.Loaded(filterItemList))
        }
    }

    /**
     * Clears all filter items from the list and immediately saves the empty list.
     *
     * @param isDocType Determines whether to save by document or by template.
     */
    override fun removeAllItems(isDocType: Boolean) {
        launchOnMain {
            // Assigns a new list instead of clearing the old one, so lists emitted earlier keep
            // their items.
            filterItemList = mutableListOf()
            isDataWasChanged = true
            if (isDocType) saveByDoc() else saveByTemplate()
        }
    }

    /**
     * Initiates a save operation for filters specific to the current document.
     */
    override fun saveByDoc() {
        save(DocSaveFiltersUseCase.Mode.DOC)
    }

    /**
     * Initiates a save operation for filters applied to the template.
     */
    override fun saveByTemplate() {
        save(DocSaveFiltersUseCase.Mode.TEMPLATE)
    }

    /**
     * Handles the logic for exiting the screen, asking for confirmation while the filter list is not empty.
     *
     * @param isConfirmed If `true`, the exit is confirmed even if the filter list is not empty.
     */
    override fun performExit(isConfirmed: Boolean) {
        launchOnMain {
            // Only the list size is checked here, not isDataWasChanged, so an unchanged non-empty
            // list still asks for confirmation.
            if (!isConfirmed && filterItemList.isNotEmpty()) {
                sendEvent(Event.Exit.ConfirmRequired)
            } else {
                sendEvent(Event.Exit.Success)
            }
        }
    }

    /**
     * Checks if any changes have been made to the filter data.
     */
    override val isHasChanges: Boolean
        get() = isDataWasChanged

    /**
     * Checks the application setting for using sequence scanning.
     */
    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan
}
